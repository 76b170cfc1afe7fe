package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Stands in for the SMTP server that 005 notify.EmailService sends through (spring.mail.host/port):
 * GreenMail's real SMTP server on 127.0.0.1 (default port 3025). It accepts mail for any address
 * and keeps the received messages in memory; getReceivedMessages() answers them.
 */
public class SmtpStandIn {

    private static GreenMail greenMail;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 3025);
    }

    public static void start(int port) throws Exception {
        greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    public static GreenMail getGreenMail() {
        return greenMail;
    }
}
