/**
 * Always shows the legal_text resource; the argument is ignored.
 */
final class LegalDefaultCallback implements Callback {

    public final void perform(Object o) {
        MainController.showChatScreen("LEGAL", StringResources.get("legal"), StringResources.get("legal_text"));
    }
}
