/*
 * Supplies a page whose content is the fragment_step2 layout: onCreateView inflates it with
 * attachToRoot false, leaving the framework to add the view to the container.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

public final class Step2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step2, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Adds nothing to the superclass call; the fragment keeps no state and sets no listeners.
        super.onActivityCreated(savedInstanceState);
    }
}
