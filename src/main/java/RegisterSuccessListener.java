/**
 * Callback that shows the registerSuccess message, then passes the registration's message and
 * phone to ServerConnector.sendStringPairQuiet.
 */
final class RegisterSuccessListener implements Callback {
   private final SmsSendAction registration;

   RegisterSuccessListener(SmsSendAction registration) {
      this.registration = registration;
   }

   public final void perform(Object source) {
      MainController.showInfo(StringResources.get("registerSuccess"));
      ServerConnector.getInstance().sendStringPairQuiet(SmsSendAction.getMessage(this.registration), SmsSendAction.getPhone(this.registration));
   }
}
