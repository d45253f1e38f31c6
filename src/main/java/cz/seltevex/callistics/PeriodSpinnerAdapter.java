/*
 * Shows date ranges in a spinner, at most five of them, followed by one extra row labelled from
 * R.string.show_all_periods.
 */
package cz.seltevex.callistics;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.seltevex.callistics.model.DateRange;

import java.util.List;

public class PeriodSpinnerAdapter extends ArrayAdapter<DateRange> {

    private LayoutInflater layoutInflater;
    private Context context;

    public PeriodSpinnerAdapter(Activity activity, int textViewResourceId, List<DateRange> items) {

        super(activity, textViewResourceId, items);
        this.layoutInflater = activity.getLayoutInflater();
        this.context = activity;
    }

    private View renderItem(int position, View view, ViewGroup parent, int resourceId) {
        TextView tv = (TextView) view;
        // Reuses a recycled view when one is passed, otherwise inflates the given layout for
        // either the spinner or its dropdown.
        if (tv == null) {
            tv = (TextView) layoutInflater.inflate(resourceId, parent, false);
        }
        // The last row has no DateRange behind it, so it shows the fixed label instead of calling
        // getItem.
        String text = position < getCount() - 1 ? getItem(position).formatRange(true, context) : context.getString(R.string.show_all_periods);
        tv.setText(text);
        return tv;
    }

    @Override
    public int getCount() {
        // Adds the extra row and caps the total at 6. Example: 3 ranges give 4 rows; 10 ranges
        // give 6 rows, the first 5 ranges plus the extra; an empty list gives one row.
        return Math.min(super.getCount() + 1, 6);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return renderItem(position, view, parent, R.layout.interval_dropdown_item);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return renderItem(position, view, parent, R.layout.interval_spinner_item);
    }
}
