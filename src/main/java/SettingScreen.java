/**
 * Settings screen with one vibration slider. The constructor loads the stored vibrate value into
 * vibrateLevels[1] when there is one, starts the ScrollBar at it, sets StoreVibrateLevelAction as
 * the bar's callback and VibrateListener as OK, then focuses the bar. The static array keeps the
 * level between screen instances.
 */
public final class SettingScreen extends BaseScreen {
    public static int[] vibrateLevels = new int[2];
    public ScrollBar vibrateBar;

    public SettingScreen() {
        super(StringResources.get("setting"));
        this.title = "SETTING";
        Integer saved;
        if ((saved = RecordStoreItem.readInteger("vibrate")) != null) {
            vibrateLevels[1] = saved;
        }

        this.leftCommand = MainController.closeItem;
        this.middleCommand = new MenuItem(StringResources.get("OK"), new VibrateListener(this));
        TextLabel label;
        (label = new TextLabel("Rung")).setBounds(10, GameColors.titleHeight + 40, this.rootContainer.width - 2 * this.rootContainer.padding - 20, GameColors.titleHeight);
        this.vibrateBar = new ScrollBar(20, (GameColors.titleHeight << 1) + 40, this.rootContainer.width - 40);
        this.vibrateBar.value = vibrateLevels[1];
        this.vibrateBar.callback = new StoreVibrateLevelAction(this);
        this.rootContainer.addChild(label, true);
        this.rootContainer.addChild(this.vibrateBar, true);
        GameCanvas.getScreen().setFocus(this.vibrateBar);
    }

}
