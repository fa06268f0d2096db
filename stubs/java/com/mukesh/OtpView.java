/*
 * Stand-in for the OTP view library's OtpView (com.mukesh), which no registry serves: a plain
 * EditText that holds at most four digits and calls its OnOtpCompletionListener with the code once
 * all four are typed, whether they come from setText or from an InputConnection taken from
 * onCreateInputConnection (the app's own digit keyboard types through one).
 */
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    /**
     * Fixed at four here, while the library's OtpView takes the count from its itemCount
     * attribute.
     */
    private static final int ITEM_COUNT = 4;

    private OnOtpCompletionListener otpCompletionListener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before the listener field can be set.
        if (otpCompletionListener != null && text.length() == ITEM_COUNT) {
            otpCompletionListener.onOtpCompleted(text.toString());
        }
    }
}
