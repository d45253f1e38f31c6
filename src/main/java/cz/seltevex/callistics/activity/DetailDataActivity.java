package cz.seltevex.callistics.activity;

import android.os.Bundle;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.fragment.DataDetailFragment;

/**
 * Hosts the data detail fragment of one app.
 */
public class DetailDataActivity extends TrackedActivity {

	@Override
	protected String getScreenName() {
		return "DetailDataActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail);
		if(savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.sample_content_fragment, new DataDetailFragment())
					.commit();
		}
	}
}
