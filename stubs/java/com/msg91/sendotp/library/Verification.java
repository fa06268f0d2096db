/*
 * Stand-in for the SMS one-time-code service's Verification (com.msg91.sendotp.library), which no
 * registry serves. initiate() makes a fresh random four-digit code and "sends" the SMS by writing
 * it to the log (android.util.Log, tag SendOtp, with the number), then tells the listener;
 * verify(code) reports onVerified for that code and onVerificationFailed for any other.
 */
package com.msg91.sendotp.library;

import android.util.Log;

import java.security.SecureRandom;

public class Verification {

    private static final String TAG = "SendOtp";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SendOtpVerification.Config config;
    private final VerificationListener listener;
    private String code;

    Verification(SendOtpVerification.Config config, VerificationListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void initiate() {
        code = String.valueOf(1000 + RANDOM.nextInt(9000));
        String sms = config.message != null && config.message.contains("##OTP##")
                ? config.message.replace("##OTP##", code)
                : code;
        Log.i(TAG, "SMS from " + config.senderId + " to " + config.number + ": " + sms);
        listener.onInitiated("Code sent to " + config.number);
    }

    public void verify(String typedCode) {
        if (code != null && code.equals(typedCode)) {
            listener.onVerified("Code verified for " + config.number);
        } else {
            listener.onVerificationFailed(new Exception("Wrong code for " + config.number));
        }
    }
}
