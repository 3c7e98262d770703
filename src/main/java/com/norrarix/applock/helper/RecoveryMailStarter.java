/*
 * Sends the recovery mail off the calling thread by running a RecoveryMailTask on a new thread.
 * The caller gets no result or error back.
 */
package com.norrarix.applock.helper;

import android.content.Context;

public class RecoveryMailStarter {

    public void sendRecoveryMail(final Context context,final String emailTo){
            new Thread(new RecoveryMailTask(this,context,emailTo)).start();
    }



}
