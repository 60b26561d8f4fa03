/*
 * Shows a canvas where number keys 1 to 7 drive a looping MIDI player through realize, prefetch,
 * start, stop, close and volume steps. keyPressed stores either "no error" or the exception text
 * in errString, and playerUpdate stores the latest event name in listnerString. Both then repaint,
 * and paint draws the key menu, both strings and the player's current state.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

class mycanvas
extends Canvas
       implements PlayerListener
{

    Player playerBGM;

    VolumeControl vc;

    String errString;
    String listnerString;


    mycanvas()
    {
        // 自作キャンバスの生成

        //BGM初期化
        InputStream in;
        in = getClass().getResourceAsStream("bgm.mid");
        // If creating the player fails, the exception is swallowed here, leaving playerBGM null.
        try{
            playerBGM = Manager.createPlayer(in
                                                      ,"audio/midi");
            playerBGM.addPlayerListener(this);
        }catch(Exception e){
        }
        // A loop count of -1 makes playback repeat until stopped; it is set while the player is
        // still unrealized, before any start.
        playerBGM.setLoopCount(-1);
    }




	public void paint(Graphics g) {
        int hFont = Font.getDefaultFont().getHeight();
        // y starts at the top, and each later row adds one font height before drawing.
        int y=0;
        g.setColor(255,255,255);
        g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(0,0,0);
        g.drawString("1:realize()",0,y,g.TOP | g.LEFT);
        g.drawString("2:prefetch()",0,y=y+hFont,g.TOP | g.LEFT);
        g.drawString("3:start()",0,y=y+hFont,g.TOP | g.LEFT);
        g.drawString("4:stop()",0,y=y+hFont,g.TOP | g.LEFT);
        g.drawString("5:close()",0,y=y+hFont,g.TOP | g.LEFT);
        g.drawString("6:volUp()",0,y=y+hFont,g.TOP | g.LEFT);
        g.drawString("7:volDonw()",0,y=y+hFont,g.TOP | g.LEFT);
        // Before the first key press or event the string is null, so it is shown as "null".
        g.drawString("command result:"+errString,0,y=y+hFont,g.TOP | g.LEFT);
        g.drawString("listner result:"+listnerString,0,y=y+hFont,g.TOP | g.LEFT);

        switch(playerBGM.getState()){
        case Player.CLOSED:
            g.drawString("CLOSED",0,y=y+hFont,g.TOP | g.LEFT);
            break;
        case Player.UNREALIZED:
            g.drawString("UNREALIZED",0,y=y+hFont,g.TOP | g.LEFT);
            break;
        case Player.REALIZED:
            g.drawString("REALIZED",0,y=y+hFont,g.TOP | g.LEFT);
            break;
        case Player.PREFETCHED:
            g.drawString("PREFETCHED",0,y=y+hFont,g.TOP | g.LEFT);
            break;
        case Player.STARTED:
            g.drawString("STARTED",0,y=y+hFont,g.TOP | g.LEFT);
            break;
        default:
            g.drawString("???",0,y=y+hFont,g.TOP | g.LEFT);
        }
    }

    public void playerUpdate(Player player,
                             String event,
                             Object eventData)
    {
        // Player events can come on another thread, so the name is only stored and painting is
        // left to repaint.
        listnerString = event;
        repaint();
    }

    public void keyPressed(int keyCode)
	{
		errString = "no error";
        // Cleared before the call, so that a listener event arriving during it is still shown.
        listnerString="";
        try{
            switch(keyCode)
            {
            	// Calls made in the wrong state throw. For example, any call after close() throws
            	// IllegalStateException, which the catch shows as the command result.
            	case Canvas.KEY_NUM1:	playerBGM.realize();
                    break;
                case Canvas.KEY_NUM2:	playerBGM.prefetch();
                    break;
                case Canvas.KEY_NUM3:	playerBGM.start();
                    break;
                case Canvas.KEY_NUM4:	playerBGM.stop();
                    break;
                case Canvas.KEY_NUM5:	playerBGM.close();
                    break;
                // getControl throws IllegalStateException while unrealized or closed. setLevel
                // clamps to 0..100, so at level 100 pressing 6 keeps it at 100.
                case Canvas.KEY_NUM6:	vc=(VolumeControl)playerBGM.getControl("VolumeControl");
                                        vc.setLevel(vc.getLevel()+1);
                                        break;
                case Canvas.KEY_NUM7:	vc=(VolumeControl)playerBGM.getControl("VolumeControl");
                                       	vc.setLevel(vc.getLevel()-1);
                                        break;
            }
        }catch(Exception e){
        	errString=e.toString();
        }
        repaint();
	}

}
