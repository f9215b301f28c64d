/**
 * On perform, copies the stored text into the owner's province item and the stored byte into the
 * user-info position, then passes that user info back through setUserInfo.
 */
final class ApplyValueListener implements Callback
{
  private final String text;
  private final byte value;
  private final ProfileScreen owner;

  ApplyValueListener(ProfileScreen screen, String text, byte value)
  {
    owner = screen;
    this.text = text;
    this.value = value;
  }

  public final void perform(Object source) {
    ProfileScreen.getProvinceItem(owner).text = this.text;
    ProfileScreen.getUserInfo(owner).position = value;
    owner.setUserInfo(ProfileScreen.getUserInfo(owner));
  }
}
