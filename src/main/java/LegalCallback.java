/**
 * Shows downloaded legal text, or the legal_text resource when the argument is null.
 */
final class LegalCallback implements Callback {

    public final void perform(Object o) {
        String text = o == null ? StringResources.get("legal_text") : (String) o;
        MainController.showChatScreen("LEGAL", StringResources.get("legal"), text);
    }
}
