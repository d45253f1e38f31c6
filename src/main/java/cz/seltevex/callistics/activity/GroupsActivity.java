package cz.seltevex.callistics.activity;

import android.os.Bundle;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.fragment.GroupsFragment;

/**
 * Hosts the number groups; the button creates a group.
 */
public class GroupsActivity extends BaseRecyclerViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GroupsFragment(), "BaseRecyclerViewActivityFragment").commit();
        }
    }
}
