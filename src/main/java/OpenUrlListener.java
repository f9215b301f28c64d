/*
 * Callback that repaints the screen and then asks the platform to open the stored URL, ignoring
 * ConnectionNotFoundException.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlListener implements Callback {
   private final String url;

   OpenUrlListener(String url) {
      this.url = url;
   }

   public final void perform(Object source) {
      GameCanvas.refreshScreen();

      try {
         MainController.midlet.platformRequest(this.url);
      } catch (ConnectionNotFoundException e) {
         ;
      }

   }
}
