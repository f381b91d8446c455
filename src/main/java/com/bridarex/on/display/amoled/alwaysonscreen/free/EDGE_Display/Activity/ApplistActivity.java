/*
 * Lists the device's launcher apps in a RecyclerView and shows a running count in the toolbar
 * title; leaving the screen returns that count to the caller as the "Count" extra. On create, the
 * count is read from PackageDatabase, then LoadAppsTask queries launcher activities sorted by
 * label. On the first load, flagged in EdgeSettings, it inserts each app except this one into the
 * database. Later loads read the stored rows instead. The adapter's toggle callbacks change the
 * count, and the refresh menu empties the table and reruns the task.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.adapter.AppListAdapter;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.database.PackageDatabase;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.model.AppInfo;
import com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.utils.EdgeSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplistActivity extends AppCompatActivity {

    EdgeSettings prefs;
    PackageManager packageManager;
    ArrayList<AppInfo> appList = new ArrayList();
    RecyclerView recyclerView;
    AppListAdapter adapter;
    Context context;
    PackageDatabase dbHelper;
    /**
     * Static, so it is shared by every instance and outlives this activity; the toggle callbacks,
     * the title and the result Intent all read or change it.
     */
    public static int appCount = 0;
    ProgressBar progressBar;
    Toolbar toolbar;

    // Discards an interstitial that has not loaded and requests a fresh one.
    static void reloadInterstitialAd(ApplistActivity activity) {
        if (!MyApplication.getInstance().interstitialAd.isAdLoaded()) {
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            MyApplication.getInstance().interstitialAd.setAdListener(new ApplistAdReloadListener(activity));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        // Routes the toolbar's up arrow through onBackPressed, so it takes the same ad and result
        // path as the back key.
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is shown, the result is set and the activity finished only from the
        // listener, after the ad is dismissed or fails. Otherwise the else branch returns the
        // count at once.
        if (MyApplication.getInstance().showInterstitialAd()) {
            MyApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Only the dismissed path requests a replacement ad before finishing.
                    reloadInterstitialAd(ApplistActivity.this);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Count", appCount);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Count", appCount);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("TAG", "--> onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("TAG", "--> onLoggingImpression");
                }
            });
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Count", appCount);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        context = this;
        prefs = new EdgeSettings(context);
        dbHelper = new PackageDatabase(this);
        packageManager = context.getPackageManager();

        // Read before updateTitle so the first title shows the stored count, not zero.
        appCount = dbHelper.getSelectedCount();
        toolbar = findViewById(R.id.toolbar);
        updateTitle();
        setSupportActionBar(toolbar);
        // Assumes setSupportActionBar above has installed the toolbar, so getSupportActionBar is
        // non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.notificationList);
        progressBar = findViewById(R.id.progressbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs the package query and database work off the main thread. onPostExecute then builds
        // the adapter on the main thread.
        new LoadAppsTask().execute();
    }

    /**
     * Formats the title from the shared count; for example, a count of 3 gives "Apps List (3)".
     */
    void updateTitle() {
        toolbar.setTitle("Apps List (" + appCount + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int itemId = menuItem.getItemId();
        if (itemId == R.id.refresh) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(getResources().getString(R.string.hint_for_refresh));
            builder.setMessage(getResources().getString(R.string.hint_content_refresh));
            builder.setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> {

                dialogInterface.dismiss();
                // Resets the count, title and list before the table is emptied. The first-load
                // flag is set back to true so the task rebuilds the rows from the package manager,
                // into a new list, since the shown adapter keeps the old one.
                appCount = 0;
                updateTitle();
                appList.clear();
                adapter.notifyDataSetChanged();
                // Clearing first and notifying lets the shown adapter empty its rows; the fresh
                // list then receives the rebuilt rows.
                appList = new ArrayList<>();
                dbHelper.getWritableDatabase().execSQL("DELETE FROM package_list");
                prefs.setFirstLoad(true);
                new LoadAppsTask().execute();
            });

            builder.setNegativeButton(getResources().getString(R.string.cancel), ((dialog, which) -> {

                dialog.dismiss();
            }));

            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    public final class LoadAppsTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            // Matching ACTION_MAIN with CATEGORY_LAUNCHER returns one ResolveInfo per launcher
            // activity, not per installed package.
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appActivities = packageManager.queryIntentActivities(main, 0);
            // Sorting by display label means first-load rows are inserted and listed
            // alphabetically.
            Collections.sort(appActivities, new ResolveInfo.DisplayNameComparator(packageManager));

            // Defaults to true when the key is absent, so a fresh install takes the insert branch.
            if (prefs.preferences.getBoolean(prefs.firstLoadKey, true)) {
                long id;
                for (ResolveInfo app : appActivities) {
                    // Leaves this app's own package out of both the database and the list.
                    if (!app.activityInfo.applicationInfo.packageName.equals(context.getPackageName())) {
                        // Built with id -1 until the insert below returns the real row id.
                        AppInfo appInfo = new AppInfo(-1,
                                app.loadLabel(packageManager).toString(),
                                app.activityInfo.applicationInfo.packageName,
                                app.loadIcon(packageManager), 1);

                        id = dbHelper.insertApp(appInfo);
                        // The row id returned as a long is narrowed to int for the model.
                        appInfo.id = (int) id;
                        appList.add(appInfo);
                    }
                }
                // Cleared only after every app is inserted, so later runs take the database
                // branch.
                prefs.setFirstLoad(false);
            } else {
                // Replaces the list with the stored rows; the adapter built in onPostExecute is
                // bound to this new list.
                appList = dbHelper.getAllApps();
            }

            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(Object o) {
            progressBar.setVisibility(View.GONE);

            // Creates a new adapter on every run, bound to whichever list appList refers to when
            // the task ends.
            adapter = new AppListAdapter(context, appList,
                    new AppListAdapter.ToggleListener() {
                        @Override
                        public void onDisabled() {
                            // A disabled toggle raises the count and an enabled one lowers it,
                            // with the title redrawn each time.
                            appCount++;
                            updateTitle();
                        }

                        @Override
                        public void onEnabled() {
                            appCount--;
                            updateTitle();
                        }
                    });

            recyclerView.setAdapter(adapter);
            super.onPostExecute(o);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preloads an interstitial whenever the screen resumes without one ready, so onBackPressed
        // has an ad to show.
        if (!MyApplication.getInstance().isInterstitialReady()) {
            MyApplication.getInstance().loadInterstitialAd();
        }

    }
}
