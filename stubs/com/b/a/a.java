/*
 * Stand-in for the app's hidden-string decoder (member b only). It decodes nothing: the hidden
 * mail password is handed back as it is, so the mail session has a password to offer.
 */
package com.b.a;

public class a {

    public static String b(String key, String hidden) {
        return hidden;
    }
}
