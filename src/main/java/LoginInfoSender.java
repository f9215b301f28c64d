/*
 * Callback that builds a packet with id 99 holding the app version, the microedition.platform
 * property, the two given strings and the current player's name, or "Not login" when nobody is
 * logged in. It then hands the packet to the connector's sender and closes it.
 */
import java.io.IOException;

final class LoginInfoSender implements Callback {
	private final String value1;

	private final String value2;

	private final ServerConnector connector;

	LoginInfoSender(ServerConnector connector2, String value1, String value2) {
		this.connector = connector2;
		this.value1 = value1;
		this.value2 = value2;
	}

	@Override
	public final void perform(Object data) {
		DataPacket pkg = new DataPacket(99);

		try {
			pkg.getOutput().writeUTF(MainController.getVersion());
			pkg.getOutput().writeUTF(System.getProperty("microedition.platform"));
			pkg.getOutput().writeUTF(this.value1);
			pkg.getOutput().writeUTF(this.value2);
			if (MainController.currentPlayer == null) {
				pkg.getOutput().writeUTF("Not login");
			} else {
				pkg.getOutput().writeUTF(MainController.currentPlayer.name);
			}
		} catch (IOException ex) {
		}

		this.connector.sender.handle(pkg);
		pkg.close();
	}
}
