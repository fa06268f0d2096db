/*
 * Stand-in for the SMS one-time-code service's listener (com.msg91.sendotp.library), which no
 * registry serves: told when a code was sent or not, and whether a typed code was right.
 */
package com.msg91.sendotp.library;

public interface VerificationListener {
    void onInitiated(String response);

    void onInitiationFailed(Exception exception);

    void onVerified(String response);

    void onVerificationFailed(Exception exception);
}
