package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.f.d_2;

import cz.seltevex.callistics.model.IgnoreApp;
import cz.seltevex.callistics.db.model.DataTotal;
import cz.seltevex.callistics.db.model.UsageBase;

/**
 * Migrations adding the integer column "startTime".
 */
public class StartTimeTables {

    /**
     * Same "startTime" column as the adapters below, here for IgnoreApp.
     */
    public static class CallAdapter extends a_2<IgnoreApp> {

        public CallAdapter(Class<IgnoreApp> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            // The name must stay "startTime"; a different spelling would add a separate column.
            a(d_2.INTEGER, "startTime");
        }
    }

    /**
     * Same integer column for DataTotal.
     */
    public static class EventAdapter extends a_2<DataTotal> {

        public EventAdapter(Class<DataTotal> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            a(d_2.INTEGER, "startTime");
        }
    }

    /**
     * Same integer column for UsageBase.
     */
    public static class SessionAdapter extends a_2<UsageBase> {

        public SessionAdapter(Class<UsageBase> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            a(d_2.INTEGER, "startTime");
        }
    }
}
