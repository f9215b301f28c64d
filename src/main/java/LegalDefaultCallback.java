final class LegalDefaultCallback implements Callback {

    public final void onConfirm(Object o) {
        MainController.showPage("LEGAL", StringResources.get("legal"), StringResources.get("legal_text"));
    }
}
