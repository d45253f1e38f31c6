package cz.seltevex.callistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import cz.seltevex.callistics.fragment.SettingsFragment;
import cz.seltevex.callistics.util.ImportHelper;

/**
 * Hosts SettingsFragment over R.xml.pref_main; each nested screen opens as its own
 * SettingsFragment. The import chooser (request 123) that SettingsFragment starts through this
 * activity returns here and is handed to ImportHelper.
 */
public class SettingsActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    protected String getScreenName() {
        return "SettingsActivity";
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        args.putString("TITLE_TAG", String.valueOf(pref.getTitle()));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, pref.getKey())
                .addToBackStack(pref.getKey())
                .commit();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            new ImportHelper().importFromUri(this, data.getData(), null);
        }
    }
}
