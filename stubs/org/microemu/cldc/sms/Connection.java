// Stand-in for microemu-jsr-120's SMS connection (whose open() returns null): an outside part, not the
// app. It stands ahead of the jar on the class path; send() prints the message and succeeds.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class Connection implements MessageConnection, org.microemu.cldc.ClosedConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    // Only text messages are sent by the client.
    public Message newMessage(String type, String to) {
        Text m = new Text();
        m.setAddress(to);
        return m;
    }

    /**
     * Always 1, where JSR 120 counts the segments the payload needs.
     */
    public int numberOfSegments(Message m) {
        return 1;
    }

    /**
     * Always throws; a real connection blocks until a message arrives.
     */
    public Message receive() throws IOException {
        throw new IOException("receiving is not supported");
    }

    /**
     * Only prints the message, sending nothing.
     */
    public void send(Message m) throws IOException {
        String text = m instanceof TextMessage ? ((TextMessage) m).getPayloadText() : "";
        System.out.println("SMS to " + m.getAddress() + ": " + text);
    }

    public void setMessageListener(MessageListener l) {
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        private String address, text;
        private final Date time = new Date();

        public String getAddress() { return address; }
        public void setAddress(String a) { address = a; }
        public Date getTimestamp() { return time; }
        public String getPayloadText() { return text; }
        public void setPayloadText(String t) { text = t; }
    }
}
