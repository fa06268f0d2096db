/*
 * Takes the typed feedback, rejects it when it is blank or no network is up, and otherwise posts
 * it with the stored user id. The screen closes once the server answers or the call fails. All
 * texts come from a Resources object in the saved language. While the request runs, the send
 * button is disabled and a loading overlay covers the screen, and each callback removes that
 * overlay before finishing.
 */
package com.obvaren.vcard.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.AppCommon;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's feedback text with "sendfeedback".
 */
public class FeedbackAct extends AppCompatActivity {

    private TextView feedbackTitle;
    private EditText feedbackText;
    private Button sendButton;
    private PrefManager prefManager;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        prefManager = new PrefManager(this);
        Context context = LocaleHelper.setLocale(this, prefManager.getLanguageCode());
        resources = context.getResources();

        feedbackTitle = findViewById(R.id.feedback_title);
        feedbackText = findViewById(R.id.feedback_text);
        sendButton = findViewById(R.id.send_feedback_button);
        feedbackTitle.setText(resources.getString(R.string.share_feedback));
        feedbackText.setHint(resources.getString(R.string.feedback_hint));
        sendButton.setText(resources.getString(R.string.feedback_send));

        sendButton.setOnClickListener(v -> {
            // Trimming means input made only of spaces counts as empty and gets the error instead
            // of being sent.
            String feedback = feedbackText.getText().toString().trim();
            if (feedback.isEmpty()) {
                feedbackText.setError(resources.getString(R.string.empty_field));
            } else if (AppCommon.haveNetworkConnection(FeedbackAct.this)) {
                sendFeedback(feedback);
            } else {
                Toast.makeText(FeedbackAct.this, resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendFeedback(String feedback) {
        Map<String, String> map = new HashMap<>();
        // The stored id is turned into text because the request map holds strings only.
        map.put("user_id", String.valueOf(prefManager.getUserId()));
        map.put("feedback", feedback);
        // Disabled so a second tap cannot send the same text twice; it is never enabled again
        // because every outcome ends in finish.
        sendButton.setEnabled(false);
        // loading_anim toggles: this call adds the overlay, and the first call in either callback
        // removes it, so exactly one call per callback is needed.
        AppCommon.loading_anim(FeedbackAct.this);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views.
        APIAccess.getPostService().sendFeedBack(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                AppCommon.loading_anim(FeedbackAct.this);
                JsonObject body = response.body();
                // Success needs a body with a "result" field that is true; a null body, as from a
                // non-2xx status, or a missing or false result all show try_again.
                if (body != null && body.has("result") && body.get("result").getAsBoolean()) {
                    Toast.makeText(FeedbackAct.this, resources.getString(R.string.feedback_thanks), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FeedbackAct.this, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
                // The screen closes on either answer, so after a failed answer the typed text is
                // gone and must be entered again.
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                AppCommon.loading_anim(FeedbackAct.this);
                Toast.makeText(FeedbackAct.this, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
