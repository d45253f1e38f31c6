/*
 * Shows the usage totals for one statistics type (calls, SMS or data) as spinner rows with a
 * label, a value and, for data, a unit and an icon. values is indexed by meaning: for calls and
 * SMS, 0 is outgoing, 1 incoming and 2 total; for data, 0 is mobile, 1 Wi-Fi, 2 roaming and 3
 * total. getView and getDropDownView differ only in their layout, and both hand the row to
 * bindView, which maps its position to a label, a value and an icon.
 */
package cz.seltevex.callistics.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.db.model.DataSize;

public class UsageSummaryAdapter extends BaseAdapter {

	/**
	 * Calls and SMS need three entries here; data needs four whenever the total row is shown.
	 */
	private double[] values = null;
	private LayoutInflater inflater;
	private StatsManager.StatsType mode;
	private Context context;
	private boolean showRoaming = false;
	
	class UsageViewHolder {
		public TextView labelView;
		public TextView unitsView;
		public TextView totalView;
		public ImageView iconView;
	}
	
	public UsageSummaryAdapter(Context context,double[] values,StatsManager.StatsType mode) {
		this.inflater = LayoutInflater.from(context);
		this.values = values;
		this.mode = mode;
		this.context = context;
		// Roaming gets its own row only when its value is not zero, which makes the data list four
		// rows instead of three; this is decided once, here.
		if (mode==StatsManager.StatsType.DATA && values[2]!=0) {
			showRoaming = true;
		}
	}
	
	private String formatValue(double val) {
		// Math.round rounds halves up, so 2.5 shows as 3 and 2.4 as 2.
		return String.valueOf(Math.round(val));		
	}

	private void bindView(View convertView,int position) {
		UsageViewHolder holder = (UsageViewHolder) convertView.getTag();

		String label = "";
		double val = values[position];		
		
		//bind label & value
		if (mode==StatsManager.StatsType.CALL) {
			switch (position) {
				case 0:label=context.getString(R.string.outgoin_calls_per_period);break;
				case 1:label=context.getString(R.string.incoming_calls_per_period);break;
				case 2:label=context.getString(R.string.total_calls_per_period);break;
			}
		} else 
			if (mode==StatsManager.StatsType.SMS) {
				switch (position) {
					case 0:label=context.getString(R.string.outgoin_sms_per_period);break;
					case 1:label=context.getString(R.string.incoming_sms_per_period);break;
					case 2:label=context.getString(R.string.total_sms_per_period);break;
				}
		}
		else if (mode==StatsManager.StatsType.DATA) {
			// Only data mode makes the icon visible, and the other modes leave it as the layout
			// sets it.
			holder.iconView.setVisibility(View.VISIBLE);
			
			//without roaming the third row shows the total
			if (!showRoaming && position==2) {
				// Row 2 is remapped to index 3 so that the total takes the roaming slot; for
				// example values {100, 200, 0, 300} give three rows: mobile 100, Wi-Fi 200 and
				// total 300.
				position=3;
				val = values[3];
			}
			
			//bind title & icons
			switch (position) {
			case 0:
				label=context.getString(R.string.mobile_data_per_period);
				holder.iconView.setImageResource(R.drawable.ic_data_mobile);
				break;
			case 1:
				label=context.getString(R.string.wifi_data_per_period);
				holder.iconView.setImageResource(R.drawable.ic_data_wifi);
				break;
			
			case 2:
				label=context.getString(R.string.roaming_data_per_period);
				holder.iconView.setImageResource(R.drawable.ic_data_roaming);
				break;
			case 3:
				label=context.getString(R.string.total_data_per_period);
				holder.iconView.setImageResource(R.drawable.ic_data_total);
				break;
			}
		}
		
		if (mode==StatsManager.StatsType.SMS) {
				// INVISIBLE hides the unit but keeps the space it takes in the layout.
				holder.unitsView.setVisibility(View.INVISIBLE);
		}
		
		if (mode==StatsManager.StatsType.DATA) {
			// The unit label and the value text both come from the same DataSize, built from the
			// raw value.
			DataSize size = new DataSize(val,false,false,0);
			holder.unitsView.setText(size.getUnitName(context));
			
			holder.totalView.setText(size.toString());
		} else {
			holder.totalView.setText(formatValue(val));
		}
		
		// The label string is parsed as HTML, so the string resources may contain markup.
		holder.labelView.setText(Html.fromHtml(label));
	}
	
	public void setValues(double[] values) {
		// showRoaming is not recomputed and no refresh is sent, so the row count stays as set in
		// the constructor and the caller must call notifyDataSetChanged.
		this.values = values;
	}
	
	public boolean isRoamingShown() {
		return showRoaming;
	}
	
	@Override
	public int getCount() {
		// Four rows with roaming and three without, matching the positions that bindView handles.
		return showRoaming ? 4: 3 ;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {						
			convertView = inflater.inflate(R.layout.inout_spinner_dropdown_item, parent,false);
			
			UsageViewHolder holder = new UsageViewHolder();
			holder.labelView = (TextView) convertView.findViewById(R.id.valueTypeTextView);
			holder.totalView = (TextView) convertView.findViewById(R.id.totalValueTextView);
			holder.unitsView = (TextView) convertView.findViewById(R.id.valueUnitsTextView);
			holder.iconView = (ImageView) convertView.findViewById(R.id.typeImageView);
			
			convertView.setTag(holder);
		}
		
		// The holder is created only when a row is inflated, and recycled views carry it in their
		// tag for bindView to read.
		bindView(convertView, position);
		
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {						
			convertView = inflater.inflate(R.layout.inout_spinner_item, parent,false);
			
			UsageViewHolder holder = new UsageViewHolder();
			holder.labelView = (TextView) convertView.findViewById(R.id.valueTypeTextView);
			holder.totalView = (TextView) convertView.findViewById(R.id.totalValueTextView);
			holder.unitsView = (TextView) convertView.findViewById(R.id.valueUnitsTextView);
			holder.iconView = (ImageView) convertView.findViewById(R.id.typeImageView);
					
			convertView.setTag(holder);
		}
		
		bindView(convertView, position);
		
		return convertView;
	}
}
