/*
 * Supplies SMTP login credentials to the JavaMail session that RecoveryMailTask builds. The
 * password comes from a call on the sender address and a fixed string. If that call throws, the
 * exception is printed and null is returned, so the session gets no credentials.
 */
package com.norrarix.applock.helper;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {

    final RecoveryMailTask task;

    MailAuthenticator(RecoveryMailTask task) {
        this.task = task;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        try {
            return new PasswordAuthentication("sender@mail.example",
                    com.b.a.a.b("sender@mail.example",
                            "yb/M5dFB36bj85iWIhRAyw=="));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
