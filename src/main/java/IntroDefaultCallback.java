/**
 * Always shows the introText resource; the argument is ignored.
 */
final class IntroDefaultCallback implements Callback {

    public final void perform(Object o) {
        MainController.showChatScreen("INTRO", StringResources.get("Gioithieu"), StringResources.get("introText"));
    }
}
