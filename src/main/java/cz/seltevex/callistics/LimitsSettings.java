/*
 * Shows the usage-limit settings, where each limit type pairs a checkbox with a limit-value
 * preference that is enabled only while its checkbox is ticked. The pairing is applied in onCreate
 * and again in onResume. While the screen is resumed, a shared-preference listener reapplies it
 * whenever a checkbox key changes. Changes to a limit value are logged as analytics events
 * carrying the new value, and every change refreshes the widgets and sets
 * AppController.refreshContactList. The data limit is only synced when PropertiesManager reports
 * that the OS supports data.
 */
package cz.seltevex.callistics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import cz.seltevex.callistics.datasource.DataManager;
import cz.seltevex.callistics.witget.WidgetUpdaterHelper;

import java.util.HashMap;
import java.util.Map;

public class LimitsSettings extends FlurryPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_limits);

        // onPause removes this listener, so edits made while the screen is paused are picked up by
        // the resync in onResume instead.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        enableViewLimit(DataManager.Type.CALL);
        enableViewLimit(DataManager.Type.SMS);

        if (PropertiesManager.isOsSupportedForData(getApplicationContext())) {
            enableViewLimit(DataManager.Type.DATA);
        }
    }

    @Override
    protected String getScreenName() {
        return "LimitsSettings";
    }

    /**
     * Maps a limit type to its checkbox key and value key, enables the value preference to match
     * the checkbox, refreshes all widget lines and returns the checkbox state; for example, with
     * "limits_sms_allow" unticked, "out_going_sms_waring" is greyed out and false is returned.
     */
    private boolean enableViewLimit(DataManager.Type dataType) {
        String keyChckPref = "";
        String keyPref = "";
        switch (dataType) {
            case CALL:
                keyChckPref = "limits_call_allow";
                keyPref = "out_going_calls_waring";
                break;
            case SMS:
                keyChckPref = "limits_sms_allow";
                keyPref = "out_going_sms_waring";
                break;
            case DATA:
                keyChckPref = "limits_data_allow";
                keyPref = "data_waring";
                break;
        }

        CheckBoxPreference chckPref = (CheckBoxPreference) findPreference(keyChckPref);
        Preference pref = findPreference(keyPref);

        boolean isEnabled = chckPref.isChecked();
        pref.setEnabled(isEnabled);

        // Runs on every call, so onCreate and onResume each refresh the widgets two or three
        // times.
        WidgetUpdaterHelper.updateAllLines(this.daoSession);
        return isEnabled;
    }

    /**
     * Re-syncs the enabled states before listening again, because changes made while paused never
     * reached the listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        enableViewLimit(DataManager.Type.CALL);
        enableViewLimit(DataManager.Type.SMS);

        if (PropertiesManager.isOsSupportedForData(getApplicationContext())) {
            enableViewLimit(DataManager.Type.DATA);
        }

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Checkbox keys re-sync their value preference, while value keys log an event with the limit
     * read back through PrefManager rather than from the sharedPreferences argument.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Map<String, String> articleParams;
        if (key.equals("limits_call_allow")) {
            enableViewLimit(DataManager.Type.CALL);
        } else if (key.equals("limits_sms_allow")) {
            enableViewLimit(DataManager.Type.SMS);
        } else if (key.equals("limits_data_allow")) {
            enableViewLimit(DataManager.Type.DATA);
        } else if (key.equals("out_going_sms_waring")) {
            articleParams = new HashMap<>();
            articleParams.put("value", String.valueOf(PrefManager.getOutGoingSMSLimit()));
            FlurryAgent.logEvent("settings_limit_set_sms", articleParams);
        } else if (key.equals("out_going_calls_waring")) {
            articleParams = new HashMap<>();
            articleParams.put("value", String.valueOf(PrefManager.getOutGoingCallLimit()));
            FlurryAgent.logEvent("settings_limit_set_call", articleParams);
        } else if (key.equals("data_waring")) {
            articleParams = new HashMap<>();
            articleParams.put("value", String.valueOf(PrefManager.getDataLimit()));
            FlurryAgent.logEvent("settings_limit_set_data", articleParams);
        }

        // Runs for any changed key, including keys that none of the branches above handle.
        WidgetUpdaterHelper.updateAllLines(this.daoSession);

        AppController.refreshContactList = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, AppController.FLURR_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Home closes this screen so the one that started it shows again; every item, handled or not,
     * is reported as consumed by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
