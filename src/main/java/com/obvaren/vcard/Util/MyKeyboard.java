/*
 * Inflates a keypad of ten digit keys and a delete key into itself, and turns taps into edits on
 * the InputConnection set last. At construction each digit button id is mapped to its digit text
 * in a sparse array, so onClick only looks the text up. Until setInputConnection is called, taps
 * do nothing.
 */
package com.obvaren.vcard.Util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.obvaren.vcard.R;

// Digit keyboard of the code popup: types into the InputConnection it is given.
public class MyKeyboard extends LinearLayout implements View.OnClickListener {

    private final SparseArray<String> keyValues = new SparseArray<>();
    private InputConnection inputConnection;

    public MyKeyboard(Context context) {
        this(context, null);
    }

    public MyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.keyboard, this, true);
        int[] digitIds = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (int i = 0; i < digitIds.length; i++) {
            findViewById(digitIds[i]).setOnClickListener(this);
            // The index gives the digit: digitIds[3] is button_3 and types "3", so the array order
            // must match the digits.
            keyValues.put(digitIds[i], String.valueOf(i));
        }
        findViewById(R.id.button_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (inputConnection == null) {
            return;
        }
        if (view.getId() == R.id.button_delete) {
            CharSequence selectedText = inputConnection.getSelectedText(0);
            // TextUtils.isEmpty also covers a null selection. With no selection one character
            // before the cursor is deleted; with one, committing empty text replaces it.
            if (TextUtils.isEmpty(selectedText)) {
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                inputConnection.commitText("", 1);
            }
        } else {
            // A new cursor position of 1 puts the cursor just after the typed digit.
            inputConnection.commitText(keyValues.get(view.getId()), 1);
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }
}
