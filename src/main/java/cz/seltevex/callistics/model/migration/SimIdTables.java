package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.f.d_2;

import cz.seltevex.callistics.model.SmsRecord;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.db.model.UsageBase;

/**
 * Migrations adding the integer column "simId".
 */
public class SimIdTables {

    /**
     * Adds "simId" to UsageBase; the two adapters below add the same column to SmsRecord and
     * CallContact.
     */
    public static class CallSimAdapter extends a_2<UsageBase> {

        public CallSimAdapter(Class<UsageBase> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            // All three adapters use the identical name "simId" so each table gets the same
            // column.
            a(d_2.INTEGER, "simId");
        }
    }

    public static class SimCardAdapter extends a_2<SmsRecord> {

        public SimCardAdapter(Class<SmsRecord> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            a(d_2.INTEGER, "simId");
        }
    }

    public static class SimRecordAdapter extends a_2<CallContact> {

        public SimRecordAdapter(Class<CallContact> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            a(d_2.INTEGER, "simId");
        }
    }
}
