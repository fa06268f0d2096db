/*
 * Stand-in for the code scanner library's DecodeCallback (com.budiyev.android.codescanner), which
 * no registry serves: called with zxing's result when a frame holds a code.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
