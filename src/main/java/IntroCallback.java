/**
 * Shows downloaded intro text, or the introText resource when the argument is null.
 */
final class IntroCallback implements Callback {

    public final void perform(Object o) {
        String text = o == null ? StringResources.get("introText") : (String) o;
        MainController.showChatScreen("INTRO", StringResources.get("Gioithieu"), text);
    }
}
