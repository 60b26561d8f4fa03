import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class applet extends MIDlet implements CommandListener {
	mycanvas canvas;
	private static Command cmdExit = new Command("Exit", Command.EXIT, 1);
	private static Display display; // ディスプレイクラス

	public applet() { // コンストラクタ
		display = Display.getDisplay(this);
		// 自作キャンバスのインスタンスを生成
		canvas = new mycanvas();
		canvas.addCommand(cmdExit);
		// Every command exits the app, and Exit is the only one added.
		canvas.setCommandListener(this);
		// 生成したキャンバスを表示
		display.setCurrent(canvas);
	}
	// アプリ開始処理
	public void startApp() {
	}
	 //アプリ一時停止処理
	public void pauseApp() {
	}
	//アプリ終了処理
	public void destroyApp(boolean unconditional) {
		// The host may call this again after the Exit command has run it, when canvas is already null.
		if (canvas != null) canvas.playerBGM.close();
		canvas = null;
	}

	// コマンドを処理する
	public void commandAction(Command c, Displayable d) {
		try {
			// notifyDestroyed does not call destroyApp, so the cleanup is run here first.
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception exc) {
		}
	}

}
