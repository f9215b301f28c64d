final class SendMoveCommand implements Callback {
	private final GameBoardScreen board;
	
	SendMoveCommand(GameBoardScreen board) {
		this.board = board;
	}
	
	/**
	 * Builds packet 27 with roomId then seatId, so the field order matters.
	 */
	public final void perform(Object arg) {
		SettingsSender sender = SettingsSender.getInstance();
		byte roomId = this.board.roomId;
		byte seatId = this.board.seatId;
		Packet packet = new Packet(27);
		try {
			packet.writer().writeByte(roomId);
			packet.writer().writeByte(seatId);
		} catch (Exception e) {
		}
		sender.connection.send(packet);
		// The packet is released only after send returns.
		packet.release();
	}
}
