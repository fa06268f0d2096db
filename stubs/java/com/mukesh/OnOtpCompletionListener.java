/*
 * Stand-in for the OTP view library's completion listener (com.mukesh), which no registry serves:
 * OtpView calls it with the code once all its digits are typed.
 */
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
