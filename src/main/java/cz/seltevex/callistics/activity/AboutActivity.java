/*
 * Builds the about screen from a preference XML, shows the installed version name as the summary
 * of "appVersion", and opens the matching action when "share", "goPro" or "appRights" is tapped.
 * When premium is unlocked, it removes the stored "goPro" value from the default shared
 * preferences. The activity registers itself as a shared-preference listener in onCreate and
 * onResume and unregisters in onPause, but its change callback does nothing. The home menu item
 * returns to MainActivity.
 */
package cz.seltevex.callistics.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.PinkiePie;

import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.util.PurchaseHelper;

/**
 * Shows the app version and links for sharing, going premium and the app's rights.
 */
public class AboutActivity extends TrackedPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected String getScreenName() {
		return "AboutActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_about);
		PackageInfo pInfo;
		try {
			// The version lookup and the premium check share one try block. If the package lookup
			// throws, only the stack trace is printed, and both the version summary and the
			// "goPro" removal are skipped.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			findPreference("appVersion").setSummary(pInfo.versionName);

			if(PremiumStore.isUnlocked(PurchaseHelper.Feature.PREMIUM)) {
				// This removes only the value persisted under "goPro" in the default shared
				// preferences. It does not remove any preference item shown on screen.
				PreferenceManager.getDefaultSharedPreferences(this).edit().remove("goPro").apply();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int id = item.getItemId();
		if(id == android.R.id.home)
		{
			Intent loginIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the back stack and
			// finishes the activities above it, instead of stacking a new copy.
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(loginIntent);
		}
		// The event still goes to super, including for the home item.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PinkiePie.DianePie();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PinkiePie.DianePie();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This unregister pairs with the register in onResume, so the listener is attached only
		// while the screen is in the foreground.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.hasKey()) {
			// Each key is tested with its own if. After any match, the click still falls through
			// to super.
			if (preference.getKey().equals("share")) {
				PurchaseHelper.shareApp(this);
			}
			if(preference.getKey().equals("goPro"))
			{
				Intent i2 = new Intent(this, GoProActivity.class);
				startActivity(i2);
			}
			if (preference.getKey().equals("appRights")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/en/"));
				startActivity(browserIntent);
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
