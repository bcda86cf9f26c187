/*
 * Shared string constants: the sender ID passed to getToken and the registration-complete
 * broadcast action.
 */
package com.garbetec.fasttrackcargos.gcmPushNotification;

public class GCMUtils {
    public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
