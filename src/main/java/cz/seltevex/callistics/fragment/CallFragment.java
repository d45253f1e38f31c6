/*
 * Builds a ChartFragment for call statistics whose arguments carry the CALL stats type name under
 * "data_type" and the chosen DateRange under "data_interval".
 */
package cz.seltevex.callistics.fragment;

import android.os.Bundle;

import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.model.DateRange;

public class CallFragment extends ChartFragment {
    public static ChartFragment newInstance(DateRange interval) {
        CallFragment frag = new CallFragment();

        Bundle bundle = new Bundle();
        bundle.putString("data_type", StatsManager.StatsType.CALL.name());
        bundle.putSerializable("data_interval", interval);
        frag.setArguments(bundle);

        return frag;
    }
}
