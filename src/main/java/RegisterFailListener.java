/**
 * Callback that shows the localized cannotRegister message when performed.
 */
final class RegisterFailListener implements Callback {
   public final void perform(Object source) {
      MainController.showInfo(StringResources.get("cannotRegister"));
   }
}
