/*
 * Screen that scans a code with the camera and returns the decoded text to whichever activity
 * started it for a result. onCreate attaches a CodeScanner to the layout's scanner view. A
 * successful decode returns the text under the extra "result" with RESULT_OK, a scanner error
 * returns RESULT_CANCELED, and both then close the screen. The preview starts in onResume,
 * restarts on a tap and has its resources freed in onPause.
 */
package com.obvaren.vcard.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ErrorCallback;
import com.google.zxing.Result;
import com.obvaren.vcard.R;

public class CamScanner extends AppCompatActivity {

    private CodeScanner mCodeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_scanner);
        final CodeScannerView scannerView = findViewById(R.id.scanner_view);

        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The result is set and the activity finished on the UI thread rather than on the
                // thread that delivered the decode.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("result", result.getText());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
        mCodeScanner.setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(@NonNull Exception error) {
                Intent intent = new Intent();
                Log.d("erreoroeoeo", String.valueOf(error.getMessage()));
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // Resources are freed on every pause and onResume starts the preview again, so these two
        // calls must stay paired.
        mCodeScanner.releaseResources();
        super.onPause();
    }
}
