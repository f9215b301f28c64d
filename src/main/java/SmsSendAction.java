final class SmsSendAction implements Callback {
	private final String message;
	private final String phone;

	SmsSendAction(String message, String phone) {
		this.message = message;
		this.phone = phone;
	}

	public final void perform(Object data) {
		ServerConnector.fetchInBackground(this.message, "sms://" + this.phone,
				new RegisterSuccessListener(this), new RegisterFailListener());
	}

	static String getMessage(SmsSendAction callback) {
		return callback.message;
	}

	static String getPhone(SmsSendAction callback) {
		return callback.phone;
	}
}
