/*
 * Runs on a background thread to mail a six-digit recovery code to the given address over
 * authenticated STARTTLS SMTP, using MailAuthenticator for the login. The code is saved in
 * AppPrefs, encrypted, only after Transport.send returns. Any failure in building or sending the
 * message is printed and nothing is stored.
 */
package com.norrarix.applock.helper;

import android.content.Context;

import com.norrarix.applock.R;
import com.scottyab.aescrypt.AESCrypt;

import java.security.SecureRandom;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

class RecoveryMailTask implements Runnable {

    final Context context;
    final String recipientEmail;
    final RecoveryMailStarter owner;

    RecoveryMailTask(RecoveryMailStarter mailStarter, Context context,String recipientEmail) {
        this.owner = mailStarter;
        this.context = context;
        this.recipientEmail = recipientEmail;
    }

    @Override
    public void run() {
        final String fromEmail = "sender@mail.example";
        Properties props = new Properties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        // The mail.smtp.host and mail.smtp.port system properties point the mail at another server.
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));

        Session session = Session.getInstance(props, new MailAuthenticator(this));

        try {
            // six-digit recovery code
            int randomNumber = 100000+(new SecureRandom().nextInt(900000));
            String bodyContent =
                    context.getString(R.string.email_recovery_pass_body) +
                    "<font color=red><b><big>  "+ randomNumber +"  </big></b></font>";

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromEmail));
            message.setRecipients(Message.RecipientType.TO,
                    InternetAddress.parse(recipientEmail));
            message.setSubject(context.getString(R.string.email_recovery_pass_subject));
            message.setContent(bodyContent, "text/html");

            // Transport.send throws if delivery fails, which skips the lines that store the code.
            Transport.send(message);
            AppPrefs prefs = AppPrefs.getInstance(context);
            // The code is encrypted with the sender address as the password, and whatever checks
            // it must decrypt it with that same string.
            prefs.setString("KEY_AUTHEN_CODE_EMAIL",AESCrypt.encrypt(fromEmail,randomNumber+""));
            System.out.println("Done");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
