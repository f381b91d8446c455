/*
 * Shows a seven-page swipeable guide when AppSettings reports the guide as enabled, and otherwise
 * forwards straight to MainActivity and finishes. A ViewPager is filled by GuidePagerAdapter and
 * linked to a CircleIndicator, and the guide is marked as shown right after that setup. Back goes
 * through the shared interstitial held by MyApplication. When an ad is shown, the move to
 * MainActivity waits for the ad's dismissal or error callback, and a dismissal also triggers
 * reloadInterstitialAd. onResume asks MyApplication to start loading an interstitial whenever none
 * is ready.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.Step1Fragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.Step2Fragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.Step3Fragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.Step4Fragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.NotiPermissionFragment;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.GuideStep5;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.fragments.GuideStep6;
import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.settings.AppSettings;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MainActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any static AppSettings call below; the rest of the class reads
     * its settings through static methods.
     */
    AppSettings settings;

    // If the interstitial is not loaded, drop it and load a new one that retries the same way
    static void reloadInterstitialAd(final GuideActivity activity)
    {
        // Only an ad that has not finished loading is replaced, so within this method a loaded ad
        // and its current listener are left alone.
        if (!MyApplication.getInstance().interstitialAd.isAdLoaded())
        {
            // The old listener is cleared before the field is nulled, so callbacks from the
            // discarded ad no longer reach a listener installed here.
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            // The field was set to null two lines up, so this call depends on loadInterstitialAd()
            // having stored a fresh ad in it. Dismissal and error both call back into
            // reloadInterstitialAd, so the chain continues only while the current ad reports not
            // loaded.
            MyApplication.getInstance().interstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {}
                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            reloadInterstitialAd(activity);
                        }
                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            reloadInterstitialAd(activity);
                        }
                        @Override
                        public void onAdLoaded(Ad ad) {}
                        @Override
                        public void onAdClicked(Ad ad) {}
                        @Override
                        public void onLoggingImpression(Ad ad) {}
                    }
            );
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() is not called, so the activity stays open until a branch below
        // starts MainActivity and finishes. When showInterstitialAd() returns true, navigation is
        // deferred to the ad's listener; when it returns false, the else branch navigates at once.
        if ( MyApplication.getInstance().showInterstitialAd() )
        {
            MyApplication.getInstance().interstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(Ad ad)
                        {
                            Log.e("TAG", "--> onInterstitialDisplayed");
                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            // After the ad closes, the shared ad is checked and replaced if it is
                            // not loaded. The user is then taken to MainActivity, and finish()
                            // removes this screen so Back from MainActivity does not return to the
                            // guide.
                            reloadInterstitialAd(GuideActivity.this);
                            GuideActivity.this.startActivity(new Intent(GuideActivity.this, MainActivity.class));
                            GuideActivity.this.finish();
                        }
                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            // On an ad error the user still reaches MainActivity, but no reload is
                            // requested on this path.
                            GuideActivity.this.startActivity(new Intent(GuideActivity.this, MainActivity.class));
                            GuideActivity.this.finish();
                        }
                        @Override
                        public void onAdLoaded(Ad ad)
                        {
                            Log.e("TAG", "--> onAdLoaded");
                        }
                        @Override
                        public void onAdClicked(Ad ad)
                        {
                            Log.e("TAG", "--> onAdClicked");
                        }
                        @Override
                        public void onLoggingImpression(Ad ad)
                        {
                            Log.e("TAG", "--> onLoggingImpression");
                        }
                    }
            );
        }else
        {
            // No ad was shown, so navigation happens immediately.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppSettings(this);

        setContentView(R.layout.activity_guide);

        // When the guide is disabled, the activity forwards to MainActivity and finishes during
        // onCreate, and the pager is never set up.
        if (AppSettings.isGuideEnabled()) {
            ViewPager viewPager = findViewById(R.id.container);
            CircleIndicator circleIndicator = findViewById(R.id.indicator);
            FragmentPagerAdapter adapter = new GuidePagerAdapter(this.getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // setAdapter runs first because the indicator builds its dots from the pager's adapter
            // when it is attached, giving one dot per page, seven here.
            circleIndicator.setViewPager(viewPager);
            // The guide is marked as shown as soon as the pager is built, not when the last page
            // is reached, so leaving after the first page still counts.
            AppSettings.markGuideShown();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();


        // Pause only logs; nothing is saved or released here.
        Log.i("iaminp", " guide pause");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, including right after onCreate, so loading starts
        // before the user can press Back.
        if (!MyApplication.getInstance().isInterstitialReady())
            MyApplication.getInstance().loadInterstitialAd();
    }


    /**
     * Builds each guide page on demand. FragmentPagerAdapter keeps the fragments it creates, so
     * getItem runs for a position only while the manager does not already hold that page.
     */
    public final class GuidePagerAdapter extends FragmentPagerAdapter {

        /**
         * Must equal the number of cases in getItem (positions 0 to 6); a larger value would make
         * getItem return null for the extra positions.
         */
        int pageCount = 7;

        GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the notification permission page and positions 1 to 6 are the numbered
            // steps. For example, swiping to the fourth page asks for position 3 and gets
            // Step3Fragment.
            switch (position) {
                case 0:
                    return new NotiPermissionFragment();
                case 1:
                    return new Step1Fragment();
                case 2:
                    return new Step2Fragment();
                case 3:
                    return new Step3Fragment();
                case 4:
                    return new Step4Fragment();
                case 5:
                    return new GuideStep5();
                case 6:
                    return new GuideStep6();
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

}
