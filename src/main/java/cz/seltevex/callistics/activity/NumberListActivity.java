package cz.seltevex.callistics.activity;

import android.os.Bundle;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.fragment.GroupNumbersFragment;

/**
 * Lists the numbers of one group (EXTRA_GROUP_ID, titled EXTRA_GROUP_TITLE); the button adds
 * contacts.
 */
public class NumberListActivity extends BaseRecyclerViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("EXTRA_GROUP_TITLE"));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GroupNumbersFragment(), "BaseRecyclerViewActivityFragment").commit();
        }
    }
}
