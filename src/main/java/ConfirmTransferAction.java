/**
 * Reads a nick and an amount from the open two-field popup and asks for confirmation, whose yes
 * item runs a TransferAction with those two values. An amount that isn't a number leaves the popup
 * open and sends nothing.
 */
final class ConfirmTransferAction implements Callback {
    public final void perform(Object source) {
        TwoFieldDialog dialog = (TwoFieldDialog) GameCanvas.getScreen().popup;
        String nick = dialog.firstInput.getText();
        // Non-numeric amount text is ignored, as in the other amount dialogs; the dialog stays open.
        int chip;
        try {
            chip = Integer.parseInt(dialog.secondInput.getText());
        } catch (Exception e) {
            return;
        }
        MainController.showMessage(new StringBuffer().append(StringResources.get("nickToTransfer")).append(" ").append(nick).append(".").append(" ").append(StringResources.get("amountMoney"))
                .append(" ").append(chip).append(".").toString(), new MenuItem(StringResources.get("yes"), new TransferAction(nick, chip)), null, MainController.cancelItem);
    }
}
