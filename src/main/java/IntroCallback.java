final class IntroCallback implements Callback {

    public final void onConfirm(Object o) {
        String text = o == null ? StringResources.get("introText") : (String) o;
        MainController.showPage("INTRO", StringResources.get("Gioithieu"), text);
    }
}
