package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.f.d_2;

import cz.seltevex.callistics.db.model.UsageBase;

/**
 * Migration adding the integer column "transactionID".
 */
public class TransactionTables {

    /**
     * The column name keeps the capital "ID", so code reading it must use exactly "transactionID".
     */
    public static class TransactionAdapter extends a_2<UsageBase> {

        public TransactionAdapter(Class<UsageBase> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            a(d_2.INTEGER, "transactionID");
        }
    }
}
