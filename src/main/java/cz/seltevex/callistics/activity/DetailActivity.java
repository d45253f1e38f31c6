/*
 * Hosts DetailFragment2 in the sample_content_fragment container and reports itself under the
 * screen name "DetailActivity".
 */
package cz.seltevex.callistics.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.fragment.DetailFragment2;

/**
 * Hosts the detail fragment.
 */
public class DetailActivity extends TrackedActivity {

	@Override
	protected String getScreenName() {
		return "DetailActivity";
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail);
		// The fragment is added only on first creation. After recreation, the fragment manager
		// restores the existing one, and adding another would stack a duplicate.
		if(savedInstanceState == null) {
			//add detail fragment
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			Fragment mFrag = new DetailFragment2();
			t.replace(R.id.sample_content_fragment, mFrag);
			t.commit();
		}
	}
}
