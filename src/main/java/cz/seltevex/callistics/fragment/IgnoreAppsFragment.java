/*
 * Lists ignored apps loaded from CallRecordQueries and lets the user delete them. A delete removes
 * the app's records by uid, drops the row, then refreshes all widgets and sets
 * AppController.newDataSynced.
 */
package cz.seltevex.callistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.adapter.IgnoredAppAdapter;
import cz.seltevex.callistics.calls.CallRecordQueries;
import cz.seltevex.callistics.model.IgnoreApp;
import cz.seltevex.callistics.widget.WidgetUpdater;

import java.util.List;

public class IgnoreAppsFragment extends PlainListFragment implements IgnoredAppAdapter.AppActionListener {

    private IgnoredAppAdapter adapter;
    private List<IgnoreApp> apps;

    @Override
    public void onDeleteClick(View v) {
        // The row index comes from the clicked view's tag, and the uid is read before the list
        // entry is removed, since removal shifts the later indices.
        int position = (Integer) v.getTag();
        CallRecordQueries.deleteByUid(apps.get(position).getAppUid());
        apps.remove(position);
        adapter.notifyDataSetChanged();
        WidgetUpdater.updateAllWidgets();
        AppController.newDataSynced = true;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        // Loaded once the activity exists and handed to the adapter; deletes change this list and
        // then call notifyDataSetChanged.
        apps = CallRecordQueries.loadAll();

        adapter = new IgnoredAppAdapter(getActivity(), apps, this);
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_ignore_apps_list, container, false);
    }
}
