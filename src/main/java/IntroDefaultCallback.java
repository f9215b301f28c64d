final class IntroDefaultCallback implements Callback {

    public final void onConfirm(Object o) {
        MainController.showPage("INTRO", StringResources.get("Gioithieu"), StringResources.get("introText"));
    }
}
