/*
 * Shows Interval items in a spinner, each row formatted with format(true, ...), followed by one
 * extra last row labelled with the show-all-periods string. The closed view and the drop-down rows
 * are built by one helper and differ only in the layout resource passed to it.
 */
package cz.seltevex.callistics;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.seltevex.callistics.model.Interval;

import java.util.List;

/**
 * An {@link ArrayAdapter} suitable for a {@link android.widget.Spinner} drop-down list.
 */
public class NavigationSpinnerAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private Context context;

    public NavigationSpinnerAdapter(Activity context, int resource, List objects) {
        super(context, resource, objects);
        inflater = context.getLayoutInflater();
        this.context = context;
    }

    private View getIntervalView(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) inflater.inflate(layout, parent, false);
        }

        // The last position is always the added all-periods row, so only earlier positions are
        // cast to Interval.
        if (position < this.getCount() - 1) {
            view.setText(((Interval) this.getItem(position)).format(true,context));
        } else {
            view.setText(context.getString(R.string.show_all_periods));
        }

        return view;

    }

    @Override
    public int getCount() {
        // One extra row is added for the all-periods entry and the total is capped at 6. With 10
        // intervals the count is 6: positions 0 to 4 show the first five intervals and position 5
        // shows the label. With 2 intervals the count is 3.
        return Math.min(super.getCount() + 1, 6);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getIntervalView(position, convertView, parent, R.layout.interval_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getIntervalView(position, convertView, parent, R.layout.interval_spinner_item);
    }


}
