/**
 * Downloads helpUrl text with the intro success and fallback callbacks.
 */
final class IntroLauncher implements Runnable {

    public final void run() {
        ServerConnector.downloadText(ServerConnector.helpUrl, new IntroCallback(), new IntroDefaultCallback());
    }
}
