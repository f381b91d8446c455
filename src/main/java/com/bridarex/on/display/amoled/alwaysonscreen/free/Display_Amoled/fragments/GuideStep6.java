package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

/**
 * Shows the sixth step's layout and adds no behaviour of its own.
 */
public final class GuideStep6 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_guide_step6, container, false);

        return view;
    }
}
