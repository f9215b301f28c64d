final class IntroDefaultCallback implements Callback {

    public final void perform(Object o) {
        MainController.showPage("INTRO", StringResources.get("Gioithieu"), StringResources.get("introText"));
    }
}
