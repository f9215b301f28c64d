/**
 * Stateless main-menu callback; the recharge reply comes back as op 44 and is passed to
 * showRecharge.
 */
final class MainMenuRechargeAction implements Callback {
    MainMenuRechargeAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Ignores its argument and delegates to MainController.requestData, which asks for the recharge list.
        MainController.requestData();
    }
}
