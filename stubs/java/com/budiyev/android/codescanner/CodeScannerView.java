/*
 * Stand-in for the code scanner library's CodeScannerView (com.budiyev.android.codescanner), which
 * no registry serves. The camera is a device, so this is only the plain frame the preview would
 * show in; CodeScanner reads its frames from an image file instead.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context) {
        super(context);
    }

    /**
     * The scanner's own attributes, such as frameColor, are ignored here, while the library's view
     * reads them.
     */
    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
