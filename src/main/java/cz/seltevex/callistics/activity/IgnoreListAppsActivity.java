package cz.seltevex.callistics.activity;

import android.support.v4.app.Fragment;

import cz.seltevex.callistics.fragment.IgnoreAppsFragment;

/**
 * Hosts the list of ignored apps ({@link IgnoreAppsFragment}), started from the settings, in the
 * ignored numbers' screen.
 */
public class IgnoreListAppsActivity extends IgnoreListActivity {

    @Override
    protected Fragment newListFragment() {
        return new IgnoreAppsFragment();
    }
}
