package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.f.d_2;

import cz.seltevex.callistics.model.CallContact;

/**
 * Migrations adding the integer column "roaming".
 */
public class NetworkStateTables {

    /**
     * Adds the integer column "roaming" to the CallContact table; the name is spelled exactly as
     * the model reads it.
     */
    public static class RoamingAdapter extends a_2<CallContact> {

        public RoamingAdapter(Class<CallContact> modelClass) {
            super(modelClass);
        }

        @Override
        public void c() {
            a(d_2.INTEGER, "roaming");
        }
    }
}
