package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.e.a.d;

import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

/**
 * Shows the fourth step's layout and adds no behaviour of its own.
 */
public final class Step4Fragment extends d {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step4, container, false);




        return view;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }
}
