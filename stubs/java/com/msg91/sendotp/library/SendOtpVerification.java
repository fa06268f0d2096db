/*
 * Stand-in for the SMS one-time-code service's entry point (com.msg91.sendotp.library), which no
 * registry serves. SMS is a device and a paid service, so Verification "sends" its code to the log
 * (tag SendOtp) instead; see Verification.
 */
package com.msg91.sendotp.library;

import android.content.Context;

public class SendOtpVerification {

    public static ConfigBuilder config(String number) {
        return new ConfigBuilder(number);
    }

    public static Verification createSmsVerification(Config config, VerificationListener listener) {
        return new Verification(config, listener);
    }

    public static class Config {
        final String number;
        final String message;
        final String senderId;

        Config(ConfigBuilder builder) {
            number = builder.number;
            message = builder.message;
            senderId = builder.senderId;
        }
    }

    public static class ConfigBuilder {
        private final String number;
        private String message;
        private String senderId;

        ConfigBuilder(String number) {
            this.number = number;
        }

        // The text of the SMS; "##OTP##" in it is replaced by the code.
        public ConfigBuilder message(String message) {
            this.message = message;
            return this;
        }

        public ConfigBuilder senderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public ConfigBuilder context(Context context) {
            return this;
        }

        // Reading the code from the incoming SMS needs a phone; the stand-in never does.
        public ConfigBuilder autoVerification(boolean autoVerification) {
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
