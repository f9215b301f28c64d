/*
 * Dials panel.target when the callback runs by asking the MIDlet platform to open a tel: URI built
 * from it.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class CallPhoneAction implements Callback {
    private final PaymentHint panel;

    CallPhoneAction(PaymentHint panel) {
        this.panel = panel;
    }

    public final void perform(Object o) {
        try {
            MainController.midlet.platformRequest(new StringBuffer().append("tel:").append(panel.target).toString());
            return;
        } catch (ConnectionNotFoundException e) {
            return;
        }
    }
}
