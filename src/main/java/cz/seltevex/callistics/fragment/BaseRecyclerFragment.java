/*
 * Base for list screens built on a vertical RecyclerView plus an empty-state layout, image and
 * text. onCreateView inflates the shared layout and looks these views up once, so subclasses can
 * use the fields directly. Subclasses attach their CursorRecyclerAdapter through
 * setRecyclerAdapter and keep their data in cursor, which is closed when the fragment is
 * destroyed.
 */
package cz.seltevex.callistics.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.BaseRecyclerViewActivity;
import cz.seltevex.callistics.adapter.CursorRecyclerAdapter;

public abstract class BaseRecyclerFragment extends Fragment implements BaseRecyclerViewActivity.Refreshable {
    protected Cursor cursor;
    protected RecyclerView recyclerView;

    protected RelativeLayout emptyLayout;
    protected ImageView emptyImage;
    protected TextView emptyText;

    /**
     * Valid only after onCreateView has set recyclerView.
     */
    protected void setRecyclerAdapter(CursorRecyclerAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_base_recycler_view, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        emptyLayout = (RelativeLayout) layout.findViewById(R.id.emptyListLayout);
        emptyImage = (ImageView) layout.findViewById(R.id.emptyImageView);
        emptyText = (TextView) layout.findViewById(R.id.emptyTextView);

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor may never have been assigned or may already be closed; both cases are
        // skipped, so close is called at most once here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
