final class ReplyCallback implements Callback {
    private final Object[] args;
    private final Frame caller;

    ReplyCallback(Object[] args, Frame caller) {
        this.args = args;
        this.caller = caller;
    }

    public final void perform(Object arg) {
        MainController.showLoading(StringResources.get("pleaseWait"));
        byte choice;
        // args[0] must hold a Byte. 0 asks for the top list (op 31, byte 0); any other value sends
        // op 30 with the choice byte.
        if ((choice = ((Byte) this.args[0]).byteValue()) == 0) {
            ServerConnector.getInstance().sendByteValue31(0);
        } else {
            ServerConnector.getInstance().sendIntByte(0, choice);
        }

        // Records the caller's name for the ranking screen.
        RankingScreen.selectedName = this.caller.text;
    }
}
