/*
 * Stand-in for the material search bar library (com.mancj.materialsearchbar), which no registry
 * serves: a row with a search button, or, while a search is open, a search field and a close button.
 * The search button, or focusing or tapping the field, opens the search
 * (onSearchStateChanged(true)); the close button or disableSearch() clears and closes it
 * (onSearchStateChanged(false)); the keyboard's search action or Enter confirms the typed text
 * (onSearchConfirmed).
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MaterialSearchBar extends LinearLayout {

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        /**
         * Never called in this stub, while the library calls it for its navigation, speech and
         * back buttons.
         */
        void onButtonClicked(int buttonCode);
    }

    private final EditText searchEdit;
    private final Button closeButton;
    private final Button searchButton;
    private OnSearchActionListener listener;
    private boolean searchEnabled;

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Lets closing move the focus off the field (and keeps the field from taking the first
        // focus of the screen by itself).
        setFocusableInTouchMode(true);

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setMinEms(8);
        searchEdit.setVisibility(GONE);
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        searchButton = new Button(context);
        searchButton.setText("Search");
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeButton = new Button(context);
        closeButton.setText("Close");
        closeButton.setVisibility(GONE);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                enableSearch();
            }
        });
        searchEdit.setOnClickListener(v -> enableSearch());
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (listener != null) {
                    listener.onSearchConfirmed(searchEdit.getText().toString());
                }
                return true;
            }
            return false;
        });
        closeButton.setOnClickListener(v -> disableSearch());
        searchButton.setOnClickListener(v -> enableSearch());
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void enableSearch() {
        if (searchEnabled) {
            return;
        }
        searchEnabled = true;
        searchButton.setVisibility(GONE);
        searchEdit.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        if (!searchEdit.hasFocus()) {
            searchEdit.requestFocus();
        }
        if (listener != null) {
            listener.onSearchStateChanged(true);
        }
    }

    public void disableSearch() {
        if (!searchEnabled) {
            return;
        }
        searchEnabled = false;
        searchEdit.setText("");
        closeButton.setVisibility(GONE);
        searchEdit.setVisibility(GONE);
        searchButton.setVisibility(VISIBLE);
        requestFocus();
        if (listener != null) {
            listener.onSearchStateChanged(false);
        }
    }

    public void setHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    public void setText(String text) {
        searchEdit.setText(text);
    }

    public EditText getSearchEditText() {
        return searchEdit;
    }
}
