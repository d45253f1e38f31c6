/*
 * Factory for a ChartFragment set up for data usage: it stores the DATA stats type name under
 * "data_type" and the interval under "data_interval" in the arguments.
 */
package cz.seltevex.callistics.fragment;

import android.os.Bundle;

import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.model.DateRange;

public class DataFragment extends ChartFragment {
    public static ChartFragment newInstance(DateRange interval) {
        DataFragment dataFragment = new DataFragment();
        Bundle args = new Bundle();
        args.putString("data_type", StatsManager.StatsType.DATA.name());
        args.putSerializable("data_interval", interval);
        dataFragment.setArguments(args);
        return dataFragment;
    }
}
