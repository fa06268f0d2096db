/*
 * Stand-in for the code scanner library's CodeScanner (com.budiyev.android.codescanner), which no
 * registry serves. The camera is a device, so the "camera frame" is an image file (PNG or JPEG)
 * named by the system property codescanner.frame. startPreview() reads that frame and decodes it
 * for real with zxing core's QRCodeReader: a code goes to the decode callback, no frame or no code
 * to the error callback. Each startPreview() scans once, on the calling thread, so there is nothing
 * left running for releaseResources() to stop.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class CodeScanner {

    public static final String FRAME_PROPERTY = "codescanner.frame";

    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;

    /**
     * Both arguments are ignored in this stub; the library's scanner attaches itself to the given
     * view and shows the camera in it.
     */
    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView scannerView) {
    }

    public void setDecodeCallback(@Nullable DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void setErrorCallback(@Nullable ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void startPreview() {
        Result result;
        try {
            result = decodeFrame();
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
            return;
        }
        if (decodeCallback != null) {
            decodeCallback.onDecoded(result);
        }
    }

    public void releaseResources() {
    }

    private Result decodeFrame() throws Exception {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new Exception("No camera frame: the property " + FRAME_PROPERTY + " names no image file");
        }
        Bitmap frame = BitmapFactory.decodeFile(path);
        if (frame == null) {
            throw new Exception("No camera frame could be read from " + path);
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(binaryBitmap, hints);
        } catch (ReaderException e) {
            throw new Exception("No code found in the camera frame " + path, e);
        }
    }
}
