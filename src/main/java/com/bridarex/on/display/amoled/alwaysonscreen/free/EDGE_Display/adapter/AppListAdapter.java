/*
 * Binds a list of app entries to rows that show a name, an icon and a checkbox image, and lets the
 * user toggle each entry's status. A tap on the checkbox writes the flipped status to the
 * package_list table through PackageDatabase. Only when a row was actually changed does it update
 * the in-memory AppInfo, notify the ToggleListener and redraw the row. The adapter keeps a
 * reference to the caller's list rather than a copy, so status changes made here are seen by the
 * caller.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database.PackageDatabase;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.model.AppInfo;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;

import java.util.ArrayList;

public final class AppListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and never copied; a null list makes getItemCount report zero rows instead
     * of throwing.
     */
    ArrayList<AppInfo> items;
    PackageDatabase database;
    ToggleListener listener;

    public AppListAdapter(Context context, ArrayList<AppInfo> arrayList, ToggleListener toggleListener) {
        this.items = arrayList;
        this.listener = toggleListener;
        this.database = new PackageDatabase(context);
    }

    @Override
    public final int getItemCount() {
        ArrayList<AppInfo> arrayList = this.items;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.package_list_holder, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        AppInfo appInfo = this.items.get(position);
        appViewHolder.name.setText(appInfo.name);
        appViewHolder.icon.setBackground(appInfo.icon);
        // The tag is cleared while the image is chosen and set to "Checked" afterwards; nothing in
        // this adapter reads it.
        appViewHolder.switchView.setTag(null);
        // Status 0 shows the checked box and any other value shows the unchecked one; the click
        // handler uses the same mapping after a toggle.
        appViewHolder.switchView.setBackgroundResource(appInfo.status == 0 ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_uncheck);
        appViewHolder.switchView.setTag("Checked");
    }

    /**
     * Called only after a successful database write: onEnabled when the status went from 0 to 1,
     * onDisabled when it went from nonzero to 0.
     */
    public interface ToggleListener {
        void onDisabled();

        void onEnabled();
    }

    final class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, switchView;
        TextView name;

        AppViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.appIcon);
            this.name = view.findViewById(R.id.appName);
            this.switchView = view.findViewById(R.id.switchClick);
            this.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position is read at click time, so the entry matches whatever row this
                    // recycled holder is bound to now.
                    AppInfo appInfo = AppListAdapter.this.items.get(getAdapterPosition());
                    // Flip the stored status; the item is only updated when the row was written
                    int newStatus = 1;
                    if (appInfo.status != 0) {
                        newStatus = 0;
                    }
                    // Each click opens the writable database, updates one row and closes it again
                    // before any UI change is made.
                    SQLiteDatabase writableDatabase = database.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("STATUS", newStatus);
                    // The match is on the entry's id, and update returns the number of rows
                    // changed; 0 means no row had that ID, and then the item, listener and image
                    // are all left unchanged.
                    long update = writableDatabase.update("package_list", contentValues, "ID=?", new String[]{String.valueOf(appInfo.id)});
                    writableDatabase.close();
                    if (update > 0) {
                        if (appInfo.status == 0) {
                            appInfo.status = 1;
                            listener.onEnabled();
                        } else {
                            appInfo.status = 0;
                            listener.onDisabled();
                        }
                        AppListAdapter.this.items.set(getAdapterPosition(), appInfo);
                        notifyItemChanged(getAdapterPosition());
                        switchView.setBackgroundResource(appInfo.status == 0 ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_uncheck);
                    }
                }
            });
        }
    }
}
