/**
 * A stateless callback that sends 1 through ServerConnector.sendSetting73 on every run.
 */
final class ForgotPasswordRequestAction implements Callback {
    public final void perform(Object source) {
    	// ConnectingAction runs this at once when already connected.
    	ServerConnector.getInstance().sendSetting73(1);
    }
}
