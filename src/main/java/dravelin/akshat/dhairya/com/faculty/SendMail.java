/*
 * Runs one SMTP send off the main thread. doInBackground builds JavaMail properties from the host
 * and port string resources with authentication on, then opens a session whose authenticator
 * answers with the Config credentials. It sends a plain-text message to the address given to the
 * constructor. Callers create it with recipient, subject and body and call execute(); the result
 * is always null and errors are only printed, so the caller cannot tell whether the mail went out.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail over SMTP, logged in as Config.EMAIL, to the server that the SMTP_Host and
 * SMTP_Port strings name.
 */
public class SendMail extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String email, subject, message;

    public SendMail(Context context, String email, String subject, String message) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Properties props = new Properties();
        // The context is used only to look up these two string resources.
        props.put("mail.smtp.host", context.getString(R.string.SMTP_Host));
        props.put("mail.smtp.port", context.getString(R.string.SMTP_Port));
        props.put("mail.smtp.auth", "true");

        Session session = Session.getInstance(props, new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(Config.EMAIL, Config.PASSWORD);
            }
        });

        try {
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(Config.EMAIL));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            mm.setText(message);
            // Transport.send connects, sends and closes in one blocking call, which is why it runs
            // inside doInBackground.
            Transport.send(mm);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
