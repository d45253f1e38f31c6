/*
 * Chart fragment for SMS statistics; newInstance stores the SMS stats type name under "data_type"
 * and the date range under "data_interval" in its arguments.
 */
package cz.seltevex.callistics.fragment;

import android.os.Bundle;

import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.model.DateRange;

public class SmsFragment extends ChartFragment {

	public static ChartFragment newInstance(DateRange range) {
		SmsFragment f = new SmsFragment();
		Bundle b = new Bundle();
		b.putString("data_type", StatsManager.StatsType.SMS.name());
		b.putSerializable("data_interval", range);
		f.setArguments(b);
		return f;
	}
}
