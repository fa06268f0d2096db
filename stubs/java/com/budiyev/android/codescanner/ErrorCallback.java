/*
 * Stand-in for the code scanner library's ErrorCallback (com.budiyev.android.codescanner), which
 * no registry serves: called when no frame can be had or no code is found in it.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

public interface ErrorCallback {
    void onError(@NonNull Exception error);
}
