/*
 * Shows a Material bottom sheet dialog whose whole content is the fragment_bottomsheeet layout,
 * inflated without attaching it to the container because the dialog fragment adds it itself.
 */
package com.obvaren.vcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvaren.vcard.R;

public class BottomFragmentSheet extends BottomSheetDialogFragment {
    public BottomFragmentSheet() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_bottomsheeet, container, false);
        return view;
    }


}
