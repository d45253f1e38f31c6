/*
 * Base activity that reports each screen to Google Analytics and brackets the visible period with
 * Flurry and Analytics sessions. onCreate sends one app-view hit named by the subclass's
 * getScreenName, and onStart and onStop open and close both sessions in matching pairs. The
 * application object must be a CallisticsApplication, or the cast in onCreate fails.
 */
package cz.seltevex.callistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.CallisticsApplication;

public abstract class FlurryActivity extends AppCompatActivity {

    /**
     * Called during this class's onCreate, so it must not rely on state a subclass sets after
     * super.onCreate.
     */
    protected abstract String getScreenName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Google analytics
        Tracker t = ((CallisticsApplication) getApplication()).getTracker(
                CallisticsApplication.TrackerName.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry
        FlurryAgent.onStartSession(this, AppController.storedKey);
        // Google analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flurry
        FlurryAgent.onEndSession(this);
        // Google analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
