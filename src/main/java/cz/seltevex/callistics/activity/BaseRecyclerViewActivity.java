/*
 * Builds a shared screen from activity_base_recycler_view with a toolbar and a floating action
 * button. A click on the button looks up the fragment tagged BaseRecyclerViewActivityFragment and
 * calls refresh on it when it implements Refreshable. Subclasses must therefore add their fragment
 * under that exact tag for the button to do anything. The toolbar's home arrow finishes the
 * activity.
 */
package cz.seltevex.callistics.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cz.seltevex.callistics.R;

/**
 * Base activity for all activities using {@link android.support.v7.widget.RecyclerView}.
 */
public abstract class BaseRecyclerViewActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so subclasses can use it only after super.onCreate has run.
     */
    protected FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycler_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        actionBar.setDisplayHomeAsUpEnabled(true);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("BaseRecyclerViewActivityFragment");

                // A missing fragment, or one that does not implement Refreshable, makes the click
                // do nothing.
                if (fragment != null && fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity rather than navigating to a parent; the item is still
        // passed to super, which decides the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Implemented by the hosted fragment to react to a click on the floating action button.
     */
    public static interface Refreshable {
        void refresh();
    }
}
