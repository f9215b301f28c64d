final class CoTuongResignAction implements Callback {
	private final CoTuongGame game;

	CoTuongResignAction(CoTuongGame game) {
		this.game = game;
	}

	/**
	 * Sends this game's tableId and seatId through the shared PacketSender3 instance.
	 */
	@Override
	public final void perform(Object data) {
		PacketSender3.getInstance().sendTwoBytes(this.game.tableId,
				this.game.seatId);
	}
}
