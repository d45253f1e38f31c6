/*
 * Preference-screen counterpart of the analytics base activity, built on the AppCompat delegate
 * activity. onCreate first lets the delegate set up through super, then obtains a DaoSession and
 * sends one screen-view hit named by getScreenName. onStart and onStop pair the Flurry and Google
 * Analytics session calls, so each started session is ended when the screen stops.
 */
package cz.seltevex.callistics.activity;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.model.greendao.DataDBManager;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

public abstract class FlurryPreferenceActivity extends AppCompatPreferenceActivity {

    /**
     * Obtained from a DataDBManager created in onCreate; null for subclasses until super.onCreate
     * has returned.
     */
    protected DaoSession daoSession;

    /**
     * Called inside onCreate, so it must not depend on fields a subclass sets after calling super.
     */
    protected abstract String getScreenName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        daoSession = new DataDBManager(this).getDaoSession();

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
