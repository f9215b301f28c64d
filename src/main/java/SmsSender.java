/*
 * Runnable that sends one text message over a WMA MessageConnection opened on address, then runs
 * onSuccess, or onFailure if anything throws; the connection is closed in every case.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
	private MessageConnection connection;

	private final String address;

	private final String text;

	private final Callback onSuccess;

	private final Callback onFailure;

	SmsSender(String address2, String text2, Callback callback,
			Callback callback2) {
		this.address = address2;
		this.text = text2;
		this.onSuccess = callback;
		this.onFailure = callback2;
		this.connection = null;
	}

	public final void run() {
		try {
			this.connection = (MessageConnection) Connector.open(this.address);
			TextMessage message = (TextMessage) this.connection
					.newMessage("text");
			message.setAddress(this.address);
			message.setPayloadText(this.text);
			this.connection.send(message);
			this.onSuccess.perform((Object) null);
		} catch (Exception e) {
			this.onFailure.perform((Object) null);
		} finally {
			if (this.connection != null) {
				try {
					this.connection.close();
				} catch (IOException ex) {
				}
			}

		}

	}
}
