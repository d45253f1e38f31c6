/*
 * A support ListFragment whose one override only calls through to the superclass and adds no
 * behavior.
 */
package cz.seltevex.callistics.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

public class PlainListFragment extends ListFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
