/*
 * Connects the MIDlet lifecycle to MainMidlet. Construction starts the game, pause and destroy
 * pause it or disconnect, and startApp either shows the first screen or resumes and redisplays the
 * canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public GameMidlet() {
        new MainMidlet().startGame(this);
    }

    public void destroyApp(boolean unconditional) {
        MainMidlet.disconnect();
    }

    protected void pauseApp() {
        MainMidlet.pauseGame();
    }

    protected void startApp() {
        // nothing shown yet means a first start, otherwise the app resumes
        if (Display.getDisplay(this).getCurrent() == null) {
            MainMidlet.showCanvasScreen();
        } else {
            MainMidlet.resumeGame();
            MainMidlet.showCanvas();
        }
    }
}
