package cz.seltevex.callistics.activity;

import android.content.Intent;
import android.os.Bundle;

import com.PinkiePie;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.seltevex.callistics.CallisticsApplication;

/**
 * Preference activity that reports itself as a screen view to Google Analytics.
 */
public abstract class TrackedPreferenceActivity extends DelegatingPreferenceActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        Tracker mTracker = ((CallisticsApplication) getApplication())
                .getTracker(CallisticsApplication.TrackerId.APP_TRACKER);

        // The cast above requires a CallisticsApplication.
        mTracker.setScreenName(getScreenName());
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Return the name of the Screen
     *
     * @return returns the name of the screen to be tracked
     */
    protected abstract String getScreenName();

    @Override protected void onStart() {
        // This call is paired with the one in onStop, and both run after super.
        super.onStart();

        PinkiePie.DianePie();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override protected void onStop() {
        super.onStop();

        PinkiePie.DianePie();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
