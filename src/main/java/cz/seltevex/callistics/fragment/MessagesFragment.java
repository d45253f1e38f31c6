package cz.seltevex.callistics.fragment;

import android.os.Bundle;

import cz.seltevex.callistics.datasource.DataManager;
import cz.seltevex.callistics.model.Interval;

public class MessagesFragment extends ChartFragment {
    /**
     * Create messages chart
     *
     * @param interval Interval on which is the data filtered
     */
    public static ChartFragment newInstance(Interval interval) {
        MessagesFragment cf = new MessagesFragment();

        // Set up arguments
        Bundle args = new Bundle();
        // Fixes the chart to SMS data. The type name and the interval go into the arguments under
        // "data_type" and "data_interval".
        args.putString("data_type", DataManager.Type.SMS.name());
        args.putSerializable("data_interval", interval);
        cf.setArguments(args);

        return cf;
    }
}
