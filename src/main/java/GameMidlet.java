import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    /**
     * Any IOException while starting the game is shown as an alert with its message rather than
     * aborting construction.
     */
    public GameMidlet() {
        try {
            new MainMidlet().startGame(this);
        } catch (IOException ex) {
            Display.getDisplay(this).setCurrent(new Alert(ex.getMessage()));
        }
    }

    /**
     * Destroy and pause only forward to MainMidlet's static handlers.
     */
    public void destroyApp(boolean unconditional) {
        MainMidlet.destroy();
    }

    protected void pauseApp() {
        MainMidlet.pause();
    }

    protected void startApp() {
        // nothing shown yet means a first start, otherwise the app resumes
        if (Display.getDisplay(this).getCurrent() == null) {
            MainMidlet.start();
        } else {
            MainMidlet.resume();
            MainMidlet.showMainScreen();
        }
    }
}
