/*
 * Feeds a sticky-header list with intervals: each row shows an interval formatted with
 * format(false, ...), and headers group rows by the year the interval starts. The start year
 * serves as both the header id and the header text, so consecutive rows with the same start year
 * fall under one header. Row text is formatted with the dialog's current activity; the context
 * passed to the constructor is used only to obtain the inflater.
 */
package cz.seltevex.callistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.util.DateHelper;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

class TimeIntervalDialog$IntevalListAdapter extends BaseAdapter
    implements StickyListHeadersAdapter
{

    public TimeIntervalDialog$IntevalListAdapter(TimeIntervalDialog timeintervaldialog, Context activity, List list)
    {
        super();
        dialog = timeintervaldialog;
        inflater = LayoutInflater.from(activity);
        intervals = list;
    }

    @Override
    public long getHeaderId(int i)
    {
        return (long)DateHelper.getYear(((Interval)intervals.get(i)).getStart());
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewgroup)
    {
        TextView textview = (TextView)view;
        if(view == null)
            textview = (TextView)inflater.inflate(R.layout.sticky_list_header, viewgroup, false);
        textview.setText(String.valueOf(DateHelper.getYear(((Interval)intervals.get(i)).getStart())));
        return textview;
    }

    @Override
    public int getCount()
    {
        return intervals.size();
    }

    @Override
    public Object getItem(int i)
    {
        return intervals.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Item ids are list positions, so an item's id changes whenever the list is reordered or
        // items are removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        TextView textview = (TextView)view;
        if(view == null)
        {
            textview = (TextView)inflater.inflate(R.layout.interval_list_row, viewgroup, false);
        }
        textview.setText(((Interval)intervals.get(i)).format(false, dialog.getActivity()));
        return textview;
    }

    private LayoutInflater inflater;
    private List intervals;
    final TimeIntervalDialog dialog;
}
