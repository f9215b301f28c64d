final class RegisterFailListener implements Callback {
   /**
    * Shows the localized cannotRegister message and takes no other action.
    */
   public final void onAction(Object source) {
      MainController.showInfo(StringResources.get("cannotRegister"));
   }
}
