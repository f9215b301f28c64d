/**
 * Callback bound to one GameBoardScreen that builds packet 27 itself and passes it to the
 * SettingsSender's connection instead of calling a send method.
 */
final class CaroResignCommand implements Callback {
	private final GameBoardScreen board;
	
	CaroResignCommand(GameBoardScreen board) {
		this.board = board;
	}
	
	/**
	 * Builds packet 27 with roomId then seatId, so the field order matters.
	 */
	public final void perform(Object arg) {
		SettingsSender sender = SettingsSender.getInstance();
		// Both ids are read when perform runs, so the current seat is the one written.
		byte roomId = this.board.roomId;
		byte seatId = this.board.seatId;
		DataPacket packet = new DataPacket(27);
		try {
			packet.getOutput().writeByte(roomId);
			packet.getOutput().writeByte(seatId);
		} catch (Exception e) {
		}
		sender.connection.handle(packet);
		// The packet is closed only after handle returns.
		packet.close();
	}
}
