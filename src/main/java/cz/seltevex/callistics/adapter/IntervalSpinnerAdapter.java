/*
 * Backs a Spinner with a list of DateRange values and shows each as its formatted range, both in
 * the closed spinner and in the drop-down. The count and the items are read from the list given to
 * the constructor, and getItem returns the DateRange at a position.
 */
package cz.seltevex.callistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.seltevex.callistics.model.DateRange;

import java.util.List;

public class IntervalSpinnerAdapter extends ArrayAdapter {

	private Context context;
	private List<DateRange> intervals;
	
	/**
	 * The resource id goes only to ArrayAdapter, and the views built here use the platform spinner
	 * layouts instead.
	 */
	public IntervalSpinnerAdapter(Context context, int resource,
			List objects) {
		super(context, resource, objects);
		this.context = context;
		this.intervals = objects;
	}
	
	public DateRange getInterval(int position) {
		return intervals.get(position);
	}

	@Override
	public int getCount() {
		return intervals.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The drop-down reuses convertView when one is given, while getView below inflates a new
		// view on every call.
		if (convertView==null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item,
					parent,
					false);
		}
		
		DateRange range = intervals.get(position);
		
		TextView textView = (TextView)convertView;
		// formatRange is called with true here and in getView, so both views show the same text.
		textView.setText(range.formatRange(true, context));
				
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return getInterval(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//the layout's root is the TextView, id is not needed at all
		TextView view = (TextView)View.inflate(context, android.R.layout.simple_spinner_item, null);
		
		DateRange range = intervals.get(position);
		view.setText(range.formatRange(true, context));
		
		return view;
	}
}
