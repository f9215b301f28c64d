/**
 * Splash delayed init.
 */
final class DelayedTask implements Runnable {

    private final SplashScreen splash;

    DelayedTask(SplashScreen splash) {
        this.splash = splash;
    }

    public final void run() {
        ImageBank.load();
        // Title bar height is the chat font height plus one border on each side (borderWidth <<
        // 1), cut to a byte.
        GameColors.titleHeight = (byte) (SmileyFont.chatFont.getHeight() + (GameColors.borderWidth << 1));
        // Set only after the images load and titleHeight is computed.
        this.splash.loaded = true;
    }
}
