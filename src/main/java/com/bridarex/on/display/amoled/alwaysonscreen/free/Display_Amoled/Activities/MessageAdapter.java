/*
 * Feeds a RecyclerView with SMS rows from one of two static lists: SideBarClockFragment.smsList
 * when listType is "SideBar", and OverlayFragment.smsNotis for any other value. Each row shows the
 * message body and sender. Its close button deletes that entry from the list it came from and
 * refreshes the adapter. The adapter keeps no copy of the data, so entries added to those lists
 * elsewhere appear at the next count or bind. listType must be set before the RecyclerView first
 * asks for a count, because every method calls equals on it.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.SMS_State.SmsItem;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

import java.util.ArrayList;

final class MessageAdapter
        extends RecyclerView.Adapter {
    /**
     * Chooses the backing list; with no constructor it stays null until the code that creates the
     * adapter assigns it.
     */
    String listType;

    @Override
    public final int getItemCount() {
        // The count is read live from the selected static list on each call, so it matches
        // whatever was added or removed since the last layout.
        return (this.listType.equals("SideBar") ? SideBarClockFragment.smsList : OverlayFragment.smsNotis).size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.msg_list_adapter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder)holder;
        TextView textView;
        ArrayList<SmsItem> arrayList;
        if (this.listType.equals("SideBar")) {
            messageViewHolder.bodyText.setText(SideBarClockFragment.smsList.get(position).body);
            textView = messageViewHolder.senderText;
            arrayList = SideBarClockFragment.smsList;
        } else {
            messageViewHolder.bodyText.setText(OverlayFragment.smsNotis.get(position).body);
            textView = messageViewHolder.senderText;
            arrayList = OverlayFragment.smsNotis;
        }
        textView.setText(arrayList.get(position).sender);
        // The handler removes the item at the bound position. notifyDataSetChanged rebinds every
        // row, so the remaining close buttons get their current indices.
        messageViewHolder.closeButton.setOnClickListener(v -> {
            ArrayList list;
            if (this.listType.equals("SideBar")) {
                list = SideBarClockFragment.smsList;
            } else {
                list = OverlayFragment.smsNotis;
            }
            list.remove(position);
            MessageAdapter.this.notifyDataSetChanged();
        });
    }

    public final class MessageViewHolder
            extends RecyclerView.ViewHolder {
        private final TextView bodyText;
        private final ImageView closeButton;
        private final TextView senderText;

        public MessageViewHolder(View view) {
            super(view);
            this.senderText =  view.findViewById(R.id.txt_sender);
            this.bodyText =  view.findViewById(R.id.txt_body);
            this.closeButton = view.findViewById(R.id.btn_close_item);
        }
    }
}
