/**
 * Resigns the game bound at construction by sending packet 27 for that game's table and seat.
 */
final class CoTuongResignAction implements Callback {
	private final CoTuongGame game;

	CoTuongResignAction(CoTuongGame game) {
		this.game = game;
	}

	/**
	 * Sends this game's tableId and seatId through the shared CoTuongSender instance.
	 */
	@Override
	public final void perform(Object data) {
		CoTuongSender.getInstance().sendResign(this.game.tableId,
				this.game.seatId);
	}
}
