/*
 * Shows one screen of the app's settings tree, either the root or the nested screen named by the
 * root key, and reacts to clicks and stored preference changes. Clicks on keyed entries open the
 * ignore lists, ask before clearing stored stats, or start import and export once the feature is
 * unlocked. While registered, each change to the shared preferences refreshes the matching summary
 * or the enabled state of a limit entry, then updates all widgets and raises
 * AppController.newDataSynced. The screen field, set when preferences are created, decides which
 * screen-specific summaries and removals run later.
 */
package cz.seltevex.callistics.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.view.View;
import android.widget.Toast;

import com.PinkiePie;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.IgnoreListActivity;
import cz.seltevex.callistics.activity.IgnoreListAppsActivity;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.DbSmsDataSource;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.StatsSource;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.util.AppUpdater;
import cz.seltevex.callistics.util.DialogHelper;
import cz.seltevex.callistics.util.PurchaseHelper;
import cz.seltevex.callistics.util.SimUtil;
import cz.seltevex.callistics.widget.WidgetUpdater;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onCreatePreferences from the root key: MAIN for a null key, the matching screen
     * otherwise, or null for an unknown key, in which case none of the screen-specific branches
     * below apply.
     */
    PrefScreen screen;
    /**
     * Taken from the TITLE_TAG argument and used as the activity title; stays null when arguments
     * are absent or lack that entry.
     */
    String title;

    /**
     * Asks for confirmation before clearing stored stats; nothing is deleted if the user cancels
     * or dismisses the dialog.
     */
    private void showClearDialog(final StatsManager.StatsType type) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.dialog_undone_title).setMessage(R.string.dialog_undone_message);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // NONE stands for clearing every kind of data
               if (type != StatsManager.StatsType.NONE) {
                    deleteData(type);
                } else {
                    deleteData(StatsManager.StatsType.CALL);
                    deleteData(StatsManager.StatsType.DATA);
                    deleteData(StatsManager.StatsType.SMS);
                }
                // The message is chosen from the original type, so NONE falls to the default
                // branch and reports that everything was deleted.
                Toast.makeText(getActivity(), getDeletedMessageRes(type), Toast.LENGTH_LONG).show();
                // Raises the same shared flag that onSharedPreferenceChanged sets after any
                // setting change.
                AppController.newDataSynced = true;

            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.show();
    }

    /**
     * Picks the store for one stats type and clears it; only CALL, SMS and DATA have a store here,
     * which is why showClearDialog expands NONE into these three calls.
     */
    private void deleteData(StatsManager.StatsType type) {
        StatsSource dataSource = null;
        switch (type) {
            case CALL:
                dataSource = new CallDao2();
                break;
            case SMS:
                dataSource = new DbSmsDataSource();
                break;
            case DATA:
                dataSource = new UsageRepository();
                break;
        }
        dataSource.clear();
    }

    private int getDeletedMessageRes(StatsManager.StatsType type) {
        switch (type) {
            case CALL:
                return R.string.snack_calls_deleted;
            case SMS:
                return R.string.snack_message_deleted;
            case DATA:
                return R.string.snack_data_deleted;
            default:
                return R.string.snack_all_deleted;
        }
    }

    /**
     * Despite the name, it changes no summary: it enables the warning-limit entry for a type only
     * while that type's allow checkbox is checked, e.g. unchecking limits_sms_allow disables
     * out_going_sms_waring.
     */
    private void updateLimitSummary(StatsManager.StatsType type) {
        String key = "";
        String limitKey = "";
        switch (type) {
            case CALL:
                key="limits_call_allow";
                limitKey="out_going_calls_waring";
                break;
            case SMS:
                key="limits_sms_allow";
                limitKey="out_going_sms_waring";
                break;
            case DATA:
                key="limits_data_allow";
                limitKey="data_waring";
                break;
        }
        boolean isAllowed = ((CheckBoxPreference)findPreference (key)).isChecked();
        findPreference( limitKey ).setEnabled(
                isAllowed
        );
    }

    /**
     * The checkbox and limit entries are looked up among the preferences currently shown, so each
     * type is refreshed only on its own screen; DATA also needs an OS that supports data stats.
     */
    private void refreshLimitSummaries() {
        if (screen == PrefScreen.CALLS) {
            updateLimitSummary(StatsManager.StatsType.CALL);
        }
        if (screen == PrefScreen.SMS) {
            updateLimitSummary(StatsManager.StatsType.SMS);
        }
        if (AppProperties.isOsSupportedForData(getContext()) && screen == PrefScreen.DATA) {
            updateLimitSummary(StatsManager.StatsType.DATA);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Loading pref_main with the root key shows only the subtree under that key, which is why
        // screen is derived from the same key.
        setPreferencesFromResource(R.xml.pref_main, rootKey);
        screen = PrefScreen.fromKey(rootKey);
        // Without arguments the title is left as the activity already has it; with arguments but
        // no TITLE_TAG the generic settings title is used.
        if (getArguments() != null) {
            this.title = getArguments().getString("TITLE_TAG");
            if (this.title != null) {
                getActivity().setTitle(this.title);
            } else {
                getActivity().setTitle(R.string.action_settings);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if( preference.hasKey() ) {
            Intent intent;
            StatsManager.StatsType type;
            String key = preference.getKey();
            switch ( key){
                case "ignoreList":
                    intent = new Intent(getActivity(), IgnoreListActivity.class);
                    startActivity(intent);
                    break;
                case "ignoreListApps":
                    intent = new Intent(getActivity(), IgnoreListAppsActivity.class);
                    startActivity(intent);
                    break;
                case "pref_clear_calls":
                    type = StatsManager.StatsType.CALL;
                    showClearDialog(type);
                    break;
                case "pref_clear_messages":
                    type = StatsManager.StatsType.SMS;
                    showClearDialog(type);
                    break;
                case "pref_clear_data":
                    type = StatsManager.StatsType.DATA;
                    showClearDialog(type);
                    break;
                case "pref_clear_all":
                    type = StatsManager.StatsType.NONE;
                    showClearDialog(type);
                    break;
                case "pref_import_data":
                    // Import and export share one premium feature; when it is locked the premium
                    // dialog is shown instead.
                    if( PremiumStore.isUnlocked(PurchaseHelper.Feature.EXPORT_IMPORT) ) {
                        // If permission still has to be requested this returns false, so the
                        // current click does not open the file picker.
                        if( hasStoragePermission() ) {
                            Intent intent2 = new Intent()
                                    .setType("*/*")
                                    .setAction(Intent.ACTION_GET_CONTENT);

                            // Started through the activity with request code 123, so the picked
                            // file is delivered to the activity's result handler rather than this
                            // fragment's; the type allows any file.
                            getActivity().startActivityForResult(Intent.createChooser(intent2, "Select a file"), 123);
                        }
                    } else {
                         DialogHelper.openPremium( getActivity(), PurchaseHelper.Feature.EXPORT_IMPORT );
                    }
                    break;
                case "pref_export_data":
                    if (PremiumStore.isUnlocked(PurchaseHelper.Feature.EXPORT_IMPORT)) {
                        new ExportDialogFragment().show(getActivity().getSupportFragmentManager(), "export_dialog");
                    } else {
                        DialogHelper.openPremium(getActivity(), PurchaseHelper.Feature.EXPORT_IMPORT);
                    }
            }
        }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Returns true only when external storage is mounted, read-only or writable, and read
     * permission is already granted; an unmounted card gives false without any request.
     */
    public boolean hasStoragePermission() {
        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // On Android M and later the permission is requested at runtime with request code 2; older
        // versions grant it at install, so no request is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
        }
        return false;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opening settings cancels any pending usage notifications.
        AppUpdater.cancelUsageNotifications(getContext());
        boolean isTwoSIMReady = SimUtil.hasSimAccess();
        if( isTwoSIMReady && screen == PrefScreen.DUAL_SIM ){
            // The stored dual-SIM value is used as the name of a string resource, and that string
            // becomes the summary, so each possible stored value needs a string resource of the
            // same name.
            findPreference("pref_dual_sim_screen").setSummary(
                    getResources().getString(getResources().getIdentifier(AppPreferences.getDualSimPreference(), "string", getActivity().getPackageName()))
            );
        }

        if( screen == PrefScreen.MAIN ){
            findPreference("billing_period_first_day").setSummary( getString(R.string.setting_first_day_of_bp_summary, AppPreferences.getBillingPeriodFirstDay()) );

            // On the root screen, entries for features the device cannot use are removed: the
            // dual-SIM screen when there is no SIM access, and the data usage screen, which sits
            // inside the by_category_category group and so must be removed from that group.
            if (  !isTwoSIMReady && findPreference("pref_dual_sim_screen") != null ) {
                getPreferenceScreen().removePreference(findPreference("pref_dual_sim_screen"));
            }
            if (  !AppProperties.isOsSupportedForData( getContext() ) && findPreference("pref_data_usage_screen") != null ) {
                PreferenceGroup preferenceCategory = (PreferenceGroup) findPreference("by_category_category");
                preferenceCategory.removePreference(findPreference("pref_data_usage_screen"));
            }
        }
        // Registration happens here and again in onResume, because onStop unregisters and this
        // method does not run again when the fragment comes back from the stopped state.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        refreshLimitSummaries();
    }

    @Override
    public void onResume(){
        super.onResume();
        refreshLimitSummaries();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Map<String, String> params = new HashMap<>();
        switch ( key){
            case "pref_dual_sim":
                // Same resource-name lookup as in onActivityCreated, so the summary follows the
                // newly chosen dual-SIM option.
                findPreference(key).setSummary(
                        getResources().getString(getResources().getIdentifier(AppPreferences.getDualSimPreference(), "string", getActivity().getPackageName()))
                );
                PinkiePie.DianePie();
                break;
            case "billing_period_first_day":
                // The summary is rebuilt with the new first day, e.g. a stored day of 5 fills the
                // summary format with 5.
                findPreference(key).setSummary(
                        getString(R.string.setting_first_day_of_bp_summary,  AppPreferences.getBillingPeriodFirstDay())
                );
                params.put("value", String.valueOf( AppPreferences.getBillingPeriodFirstDay() ) );
                PinkiePie.DianePie();
                AppPreferences.getBillingPeriodFirstDay();
                break;
            case "limits_call_allow":
                // Toggling an allow checkbox immediately enables or disables the matching
                // warning-limit entry.
                updateLimitSummary(StatsManager.StatsType.CALL);
                break;
            case "limits_sms_allow":
                updateLimitSummary(StatsManager.StatsType.SMS);
                break;
            case "limits_data_allow":
                updateLimitSummary(StatsManager.StatsType.DATA);
                break;
            case "out_going_sms_waring":
                params.put("value", String.valueOf( AppPreferences.getSmsWarningLimit() ) );
                PinkiePie.DianePie();
                break;
            case "out_going_calls_waring":
                params.put("value", String.valueOf( AppPreferences.getCallWarningLimit() ) );
                PinkiePie.DianePie();
                break;
            case "data_waring":
                params.put("value", String.valueOf( AppPreferences.getDataWarningLimit() ) );
                PinkiePie.DianePie();
                break;
            case "pref_call_duration_notification":
                // Records the checkbox's new state as the text true or false.
                params.put("checked", String.valueOf(
                        ((CheckBoxPreference) findPreference(key)).isChecked()) );
                PinkiePie.DianePie();
                break;
        }
        // Runs after every handled or unhandled key, so any settings change refreshes all widgets
        // and marks data as newly synced.
        WidgetUpdater.updateAllWidgets();
        AppController.newDataSynced = true;
    }

    @Override
    public void onStop() {
        // Unregisters before the base class stops, so changes made while this screen is hidden do
        // not reach the handler; onResume registers again.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gives the preference list an explicit light background rather than relying on the theme.
        view.setBackgroundColor(
                ContextCompat.getColor(
                        getContext(),
                        R.color.background_material_light
                )
        );
    }

    /**
     * Maps each preference-screen key in pref_main to a screen, so the fragment knows which nested
     * screen it is showing.
     */
    private enum PrefScreen {
        MAIN("pref_main_screen"),
        COMMON("pref_common_screen"),
        CALLS("pref_calls_screen"),
        SMS("pref_messages_screen"),
        DATA("pref_data_usage_screen"),
        DUAL_SIM("pref_dual_sim_screen");

        private String key;

        PrefScreen(String key) {
            this.key = key;
        }

        // A null key means the root screen; an unknown key gives null
        public static PrefScreen fromKey(String key) {
            if (key != null) {
                for (PrefScreen screen : values()) {
                    if (key.equalsIgnoreCase(screen.key)) {
                        return screen;
                    }
                }
                return null;
            }
            return MAIN;
        }
    }
}
