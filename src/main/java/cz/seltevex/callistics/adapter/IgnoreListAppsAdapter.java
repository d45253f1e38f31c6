/*
 * Shows ignored apps in a list, one row per IgnoreApps entry with the app's icon, display name and
 * a delete button. On each bind the icon is looked up in the PackageManager by the stored package
 * name, with a fallback icon for packages not found. The delete button carries the row position as
 * its tag, and clicks go to the DeleteFromIgnoreListListener, which maps that tag back to its own
 * list. Rows are reused through a ViewHolder stored in the row tag.
 */
package cz.seltevex.callistics.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.model.greendao.generated.IgnoreApps;
import cz.seltevex.callistics.util.Utils;
import cz.seltevex.callistics.view.RoundedTransformation;

import java.util.List;

public class IgnoreListAppsAdapter extends BaseAdapter {
    /**
     * Untyped; getView casts each element to IgnoreApps.
     */
    private List items = null;
    private Context context;
    private final LayoutInflater inflater;
    private float offset = 0.0f;
    DeleteFromIgnoreListListener listener;
    private RoundedTransformation transformation;
    private int itemSize;

    /**
     * Handles delete item clicks
     */
    public interface DeleteFromIgnoreListListener {
        void onDeleteClicked(View v);
    }

    public IgnoreListAppsAdapter(Context context, List items, DeleteFromIgnoreListListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        itemSize = Utils.dpToPx(40.0f, this.context);
        transformation = new RoundedTransformation(itemSize / 2, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the listener resolves entries from the delete button's
        // position tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Built only for freshly inflated rows; recycled rows get theirs back from the tag.
            holder = new ViewHolder(this);

            // ignored apps
            convertView = inflater.inflate(R.layout.ingnore_app_row, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.contactTitle);
            holder.icon = (ImageView) convertView.findViewById(R.id.contactImage);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.deleteButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getAppName is used as the package name for the icon lookup.
        IgnoreApps ignore = (IgnoreApps) items.get(position);
        PackageManager pm = context.getPackageManager();
        try {
            // Only a missing package falls back to app_no_icon. The loaded icon is set as any
            // Drawable, so adaptive and vector icons work too.
            Drawable icon = pm.getPackageInfo(ignore.getAppName(), 0).applicationInfo.loadIcon(pm);
            holder.icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the stored package name is not installed.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.app_no_icon));
        }
        holder.title.setText(ignore.getDisplayName());
        // Re-tagged on each bind so a reused row reports its current position to onDeleteClicked.
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onDeleteClicked(view);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        final IgnoreListAppsAdapter adapter;
        public ImageView icon;
        public TextView title;
        public ImageButton deleteButton;

        ViewHolder(IgnoreListAppsAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
