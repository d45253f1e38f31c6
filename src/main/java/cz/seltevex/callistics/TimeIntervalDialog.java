/*
 * Shows a dialog listing date intervals, grouped under sticky headers by the year each interval
 * starts, and passes the user's choice to an IntervalSelectionListener. The listener both supplies
 * the list through getIntervals and receives the pick through onIntervalSelected, so setListener
 * has to be called before the dialog is shown. onCreateDialog inflates the layout and keeps the
 * list view, and onActivityCreated then fills it with the listener's intervals. A row tap reports
 * that interval and closes the dialog, while the positive button opens a DateRangeDialogFragment
 * wired to the same listener.
 */
package cz.seltevex.callistics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.DateUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TimeIntervalDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	
	private StickyListHeadersListView listView;
	private IntervalSelectionListener listener;
	
	/**
	 * The position passed back is the row index in the list that getIntervals returned.
	 */
	public interface IntervalSelectionListener {		
		public List<DateRange> getIntervals();
		public void onIntervalSelected(DateRange interval,int position); 
	}
	
	
	/**
	 * Wraps the listener's list as it is, and row ids are simply the positions.
	 */
	class IntervalListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private List<DateRange> intervals;
		private LayoutInflater inflater;
		
		public IntervalListAdapter(Context context,List<DateRange> intervals) {
			inflater = LayoutInflater.from(context);
			this.intervals = intervals;
		}
		
		@Override
		public long getHeaderId(int position) {
			// The header id is the start year, so adjacent intervals whose start falls in the same
			// year share one header.
			return DateUtils.getYear(this.intervals.get(position).getStart());
		}
		
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			// Both the recycled view and the freshly inflated one are cast straight to TextView,
			// so the header layout's root must be a TextView.
			TextView holder = (TextView) convertView;

			if (convertView == null) {
				holder = (TextView) inflater.inflate(R.layout.sticky_list_header, parent, false);
			}

			holder.setText(String.valueOf(DateUtils.getYear(this.intervals.get(position).getStart())));
			return holder;
		}
		
		
		@Override
		public int getCount() {
			return intervals.size();
		}
		
		@Override
		public Object getItem(int position) {
			return intervals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView holder = (TextView) convertView;
			if (convertView == null) {
				holder = (TextView) inflater.inflate(R.layout.interval_list_row, parent, false);
			}
			
			// Rows show the text from formatRange with false as its first argument, while the
			// interval spinner passes true.
			holder.setText(intervals.get(position).formatRange(false,getActivity()));
			
			return holder;
		}
		
		
		
	}
	
	/**
	 * The new dialog gets this dialog's listener, so a custom range reaches the same callback as a
	 * list pick.
	 */
	private void showCustomIntervalDialog() {
        FragmentManager fm = getFragmentManager();
        
        DateRangeDialogFragment rangeDialog = new DateRangeDialogFragment();
        rangeDialog.setListener(listener);
        
        rangeDialog.show(fm, "fragment_custom_interval");
	}
	
	public void setListener(IntervalSelectionListener listener) {
        this.listener = listener;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// listener is dereferenced without a check, so it must be set before this point.
		// onCreateDialog has already run by now, which is why listView is not null here.
		IntervalListAdapter intervalAdapter = new IntervalListAdapter(getActivity(),listener.getIntervals());
		listView.setAdapter(intervalAdapter);
		listView.setOnItemClickListener(this);
		

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_time_interval,null);
        
        listView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
        
        builder.setPositiveButton(getString(R.string.custom_period), new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a listener the button only closes the dialog, and no custom interval
				// dialog is opened.
				if (listener!=null) {
					showCustomIntervalDialog();
					dismiss();
				}
			}
		});
        
        builder.setView(view);
        return builder.create();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view hands back the adapter's DateRange for the tapped row.
		DateRange range = (DateRange) listView.getItemAtPosition(position);
		listener.onIntervalSelected(range, position);
		dismiss();
	}

}
