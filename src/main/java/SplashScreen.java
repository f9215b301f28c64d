/*
 * A splash screen that loads the assets in its constructor, shows the placeholder with a fading
 * reflection, and draws a bar that fills as ResourceLoader counts cached reads. A DelayedTask
 * thread starts on construction. tick waits for more than 40 ticks and for loaded, which this
 * class only sets false, then calls onDone and drops the splash image. After that, paint falls
 * back to the placeholder.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
    private int elapsed;
    private Image splashImage;
    public boolean loaded;
    private int barWidth;
    private Callback onDone;

    public SplashScreen(Callback onDone) {
        this.loaded = false;
        this.barWidth = GameCanvas.threeQuarterWidth;
        this.title = "SPLASH";
        this.onDone = onDone;
        GameAssets.loadAll();
        this.splashImage = ImageUtil.fadeImage(GameAssets.placeholder, 0, GameAssets.placeholder.getHeight());
        new Thread(new DelayedTask(this)).start();
    }

    public final void tick() {
        if (elapsed > 40 && this.loaded) {
            this.onDone.perform(null);
            this.splashImage = null;
        } else {
            ++elapsed;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        g.drawImage(splashImage != null ? splashImage : ImageBank.placeholder, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        // loading progress bar
        g.setColor(GameColors.colorGray);
        g.drawRect(GameCanvas.centerX - (barWidth >> 1), GameCanvas.screenHeight - 25, barWidth + 1, 10);
        g.setColor(GameColors.colorDarkGreen);
        // Multiplying first keeps the fraction: a barWidth of 180 with 14 of 35 hits fills 72
        // pixels.
        g.fillRect(GameCanvas.centerX - (barWidth >> 1) + 1, GameCanvas.screenHeight - 24, barWidth * ResourceLoader.cacheHits / 35, 9);
    }

    public final void relayout() {
    }
}
