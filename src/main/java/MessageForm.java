import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class MessageForm extends Form implements CommandListener
{
    private TextField toField;
    private TextField messageField;
    private Command sendCommand;
    private Command exitCommand;
    private Display display;
    private Callback listener;

    /**
     * prefill is the starting text of the message field, and the form registers itself as its own
     * command listener.
     */
    public MessageForm(String title, String prefill, Callback listener, Display display)
    {
        super(title);
        // Constraint 3 is TextField.PHONENUMBER, which limits the recipient to 15 phone-number
        // characters; the message field accepts any text up to 600 characters.
        toField = new TextField("Tới:", "", 15, 3);
        messageField = new TextField("Lời nhắn:", prefill, 600, 0);
        // Type 4 is Command.OK and type 7 is Command.EXIT; Send has priority 0, so it ranks ahead
        // of Exit.
        sendCommand = new Command("Gửi", 4, 0);
        exitCommand = new Command("Thoát", 7, 1);
        this.listener = listener;
        append(toField);
        append(messageField);
        addCommand(sendCommand);
        addCommand(exitCommand);
        this.display = display;
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp)
    {
        MessageConnection connection = null;
        // There is no return after Exit, but the send branch cannot also run because cmd is a
        // single command.
        if (cmd == exitCommand) {
            listener.perform(this);
        }
        if (cmd == sendCommand)
        {
            String to = toField.getString();
            String text = messageField.getString();
            // An empty recipient ends here with a two-second alert, and no connection is opened.
            if (to.equals(""))
            {
                Alert alert;
                (alert = new Alert("Alert")).setString("Enter Mobile Number!!!");
                alert.setTimeout(2000);
                display.setCurrent(alert);
                return;
            }

            try {
				connection = (MessageConnection)Connector.open(new StringBuffer().append("sms://").append(to).toString());
            } catch (Exception e) {
                Alert alert;
                (alert = new Alert("Alert")).setString("Unable to connect to Station because of network problem");
                alert.setTimeout(2000);
                display.setCurrent(alert);
            }

            try {
                TextMessage message = (TextMessage)connection.newMessage("text");
                message.setAddress(new StringBuffer().append("sms://").append(to).toString());
                message.setPayloadText(text);
                connection.send(message);
                return;
            } catch (Exception e) {
                Alert alert;
                (alert = new Alert("Alert", "", null, AlertType.INFO)).setTimeout(-2);
                alert.setString("Unable to send");
                display.setCurrent(alert);
            } finally {
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
}
