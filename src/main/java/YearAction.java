/**
 * Accepts the popup text as a year only if it parses to 1930 through 2008. It then stores the year
 * in the profile's level and reapplies the profile. Text that doesn't parse reads as 0 and is
 * ignored.
 */
final class YearAction implements Callback {
    private final ProfileScreen screen;

    YearAction(ProfileScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object obj) {
        short s = (short) 0;
        try {
            s = Short.parseShort(((MessageDialog) GameCanvas.getScreen().popup).textArea.getText());
        } catch (Exception e) {
        }
        if (s >= (short) 1930 && s <= (short) 2008) {
            TableInfo userInfo = ProfileScreen.getUserInfo(this.screen);
            userInfo.level = s;
            this.screen.setUserInfo(ProfileScreen.getUserInfo(this.screen));
            GameCanvas.refreshScreen();
        }
    }
}
