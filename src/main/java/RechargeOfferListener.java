/**
 * Both answers of the "not enough money, recharge?" offer: the labelled one asks for the recharge
 * list, the blank one only closes the popup.
 */
final class RechargeOfferListener implements Callback {
    public final void perform(Object source) {
        // The argument is an Object array whose first element is the chosen MenuItem; an empty
        // label means close, any other label calls requestData.
        if (((MenuItem) ((Object[]) source)[0]).label.length() == 0) {
            GameCanvas.getScreen().closePopup();
        } else {
            MainController.requestData();
        }
    }
}
