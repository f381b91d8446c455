/*
 * Lists missed calls in a RecyclerView, reading SideBarClockFragment.callList when listType is
 * "SideBar" and OverlayFragment.callItems otherwise. Each row shows the caller's number in the
 * body view and the call time in the sender view. Its close button removes that entry from the
 * same static list and calls notifyDataSetChanged, so every row is bound again. The lists are
 * shared rather than copied, so calls added elsewhere appear on the next layout pass.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.calls.CallItem;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

import java.util.ArrayList;

final class MissedCallAdapter extends RecyclerView.Adapter {

    Context context;
    String listType;

    /**
     * Both values are fixed here, so listType picks the list for the life of the adapter; any
     * value other than "SideBar" falls through to the overlay list.
     */
    public MissedCallAdapter(Activity activity, String listType) {
        this.context = activity;
        this.listType = listType;
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList;
        if (this.listType.equals("SideBar")) {
            arrayList = SideBarClockFragment.callList;

        } else {
            arrayList = OverlayFragment.callItems;

        }
        return arrayList.size();

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallViewHolder callViewHolder = (CallViewHolder) holder;
        TextView textView;
        ArrayList<CallItem> arrayList2;
        if (this.listType.equals("SideBar")) {
            callViewHolder.bodyText.setText(SideBarClockFragment.callList.get(position).number);
            textView = callViewHolder.senderText;
            arrayList2 = SideBarClockFragment.callList;

        } else {
            callViewHolder.bodyText.setText(OverlayFragment.callItems.get(position).number);
            textView = callViewHolder.senderText;
            arrayList2 = OverlayFragment.callItems;
        }
        // CallItem.time fills the view named senderText, so the second line of a row is the time
        // string, not a name.
        textView.setText(arrayList2.get(position).time);
        callViewHolder.closeButton.setOnClickListener(view -> {
            ArrayList arrayList;
            if (MissedCallAdapter.this.listType.equals("SideBar")) {
                arrayList = SideBarClockFragment.callList;
            } else {
                arrayList = OverlayFragment.callItems;
            }
            // Removal shifts later entries down by one: with three calls, closing row 0 moves the
            // old rows 1 and 2 to positions 0 and 1.
            arrayList.remove(position);
            MissedCallAdapter.this.notifyDataSetChanged();

        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CallViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.call_list_adapter, viewGroup, false));
    }

    public final class CallViewHolder extends RecyclerView.ViewHolder {
        private final TextView bodyText;
        private final ImageView closeButton;
        private final TextView senderText;

        public CallViewHolder(View view) {
            super(view);
            this.senderText = view.findViewById(R.id.txt_sender);
            this.bodyText = view.findViewById(R.id.txt_body);
            this.closeButton = view.findViewById(R.id.btn_close_item);
        }
    }
}
