package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.f.d_2;

import cz.seltevex.callistics.model.CallState;

/**
 * Migration adding the integer columns "calls" and "sms".
 */
public class UsageTables {

    /**
     * A single migration adds both columns, in this order: "calls" first, then "sms".
     */
    public static class UsageAdapter extends a_2<CallState> {

        public UsageAdapter(Class<CallState> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            a(d_2.INTEGER, "calls");
            a(d_2.INTEGER, "sms");
        }
    }
}
