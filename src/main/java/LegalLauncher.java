/**
 * Downloads legalUrl text with the legal success and fallback callbacks.
 */
final class LegalLauncher implements Runnable {

    public final void run() {
        ServerConnector.downloadText(ServerConnector.legalUrl, new LegalCallback(), new LegalDefaultCallback());
    }
}
