/*
 * Builds the main settings screen from pref_general and routes clicks on certain keys to separate
 * sub-screens for ignore lists, dual-SIM, limits and clearing data. On creation it cancels the app
 * notification and writes the current billing-period start day into that preference's summary. It
 * also drops the dual-SIM and data-limit entries where the device or OS doesn't support them. A
 * shared-preference listener, registered in onCreate and onResume and removed in onPause, keeps
 * that summary current and logs analytics events for the billing day and the call-duration
 * notification. The listener also refreshes the widgets and, for billing-increment or limit keys,
 * sets AppController.refreshContactList.
 */
package cz.seltevex.callistics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import cz.seltevex.callistics.datasource.SkuDetailDataSource;
import cz.seltevex.callistics.util.DonationHelper;
import cz.seltevex.callistics.util.DualSimUtil;
import cz.seltevex.callistics.util.NotificationsHelper;
import cz.seltevex.callistics.witget.WidgetUpdaterHelper;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends FlurryPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_general);

        NotificationsHelper.cancelNotification(this.getApplicationContext());

        // The summary string has a placeholder filled with the stored billing-period day;
        // onSharedPreferenceChanged rewrites it the same way when the day changes.
        findPreference("billing_period_first_day").setSummary(getString(R.string.setting_first_day_of_bp_summary, PrefManager.getBillingPeriod()));

        if (!DualSimUtil.isDualSim()) {
            // removePreference on a group only detaches its direct children, so this works only
            // while the dual-SIM entry sits directly under the root screen.
            getPreferenceScreen().removePreference(findPreference("pref_dual_sim_settings"));
        }

        // Both data-limit entries must be direct children of the "setting_limits" group for the
        // removal to take effect.
        if (!PropertiesManager.isOsSupportedForData(getApplicationContext())) {
            ((PreferenceGroup) findPreference("setting_limits")).removePreference(findPreference("limits_data_allow"));
            ((PreferenceGroup) findPreference("setting_limits")).removePreference(findPreference("data_waring"));
        }

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected String getScreenName() {
        return "SettingsActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and finishes the
        // activities above it, this one included, instead of stacking a new copy; the item still
        // goes to super afterwards.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Drops the "goPro" entry from the "about" group once the premium product is active; the null
     * check makes a repeat call do nothing after the entry is gone.
     */
    private void setPreferencesAndRemoveGoPro() {
        if (SkuDetailDataSource.isProductActive(this.daoSession, DonationHelper.Product.PREMIUM)) {
            Preference goProPreference = findPreference("goPro");
            if (goProPreference != null) {
                ((PreferenceGroup) findPreference("about")).removePreference(goProPreference);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Keyless preferences have no key to compare, so they skip the routing and go straight to
        // the default handling.
        if (preference.hasKey()) {

            if (preference.getKey().equals("ignoreList")) {
                Intent intent = new Intent(this, IgnoreListActivity.class);
                startActivity(intent);
            }

            if (preference.getKey().equals("ignoreListApps")) {
                Intent intent = new Intent(this, IgnoreListAppsActivity.class);
                startActivity(intent);
            }

            if (preference.getKey().equals("pref_dual_sim_settings")) {
                Intent intent = new Intent(this, DualSimSettings.class);
                startActivity(intent);
            }

            if (preference.getKey().equals("limits")) {
                Intent intent = new Intent(this, LimitsSettings.class);
                startActivity(intent);
            }

            if (preference.getKey().equals("pref_clear_data")) {
                Intent intent = new Intent(this, ClearDataSettings.class);
                startActivity(intent);
            }
        }

        // Reached after any routing too, so the default tree-click handling still runs for routed
        // keys.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Map<String, String> articleParams;
        if (key.equals("billing_period_first_day")) {
            findPreference(key).setSummary(getString(R.string.setting_first_day_of_bp_summary, PrefManager.getBillingPeriod()));
            articleParams = new HashMap<>();
            articleParams.put("value", String.valueOf(PrefManager.getBillingPeriod()));
            FlurryAgent.logEvent("settings_billing_period_set", articleParams);
            PrefManager.getBillingPeriod();
        } else if (key.equals("pref_call_duration_notification")) {
            articleParams = new HashMap<>();
            // Reads the checked state from the preference itself rather than from the
            // sharedPreferences argument.
            articleParams.put("checked", String.valueOf(((CheckBoxPreference) findPreference("pref_call_duration_notification")).isChecked()));
            FlurryAgent.logEvent("pref_call_duration_notification", articleParams);
        }

        WidgetUpdaterHelper.updateAllLines(this.daoSession);

        // Only these keys set the flag here, while LimitsSettings sets it on every change it sees.
        if (key.equals("pref_billing_increment") ||
                key.equals("limits_call_allow") ||
                key.equals("limits_sms_allow") ||
                key.equals("limits_data_allow") ||

                key.equals("out_going_sms_waring") ||
                key.equals("out_going_calls_waring") ||
                key.equals("data_waring")) {
            AppController.refreshContactList = true;
        }
    }
}
