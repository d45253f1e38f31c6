/*
 * Saves CallState rows and reads them back, filtered either by the CALLS or SMS flag or by phone
 * number, using the column properties from IgnoreNumberAdapter. replaceAll hands the given items
 * to a batch transaction that runs asynchronously. loadNumbersByType reduces a loadByType result
 * to each row's key.
 */
package cz.seltevex.callistics.calls;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.IgnoreNumberAdapter;
import cz.seltevex.callistics.model.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class SmsRecordQueries {

    public static void save(CallState item) {
        FlowManager.getModelAdapter(CallState.class).save(item);
    }

    public static List<CallState> loadByType(StatsManager.StatsType type) {
        // CALL filters on CALLS = true and SMS filters on SMS = true. DATA, NONE and SUMMARY leave
        // the condition null instead of adding a filter.
        final Operator<Boolean> whereConditions =
                type == StatsManager.StatsType.CALL
                        ? IgnoreNumberAdapter.CALLS.eq(true)
                        : type == StatsManager.StatsType.SMS
                        ? IgnoreNumberAdapter.SMS.eq(true)
                        : null;
        return SQLite.select()
                .from(CallState.class)
                .where(whereConditions)
                .queryList();
    }

    /**
     * Matches PHONE_NUMBER_9_DIGITS exactly, so phoneNumber must be given in the same form as the
     * stored value.
     */
    public static List<CallState> loadByNumber(String phoneNumber) {
        return SQLite.select()
                .from(CallState.class)
                .where(IgnoreNumberAdapter.PHONE_NUMBER_9_DIGITS.eq(phoneNumber))
                .queryList();
    }

    public static void replaceAll(final List<CallState> items, Transaction.Success onSuccess) {
        // Builds a batch delete of the given items with the CallState adapter. It is built here on
        // the caller's thread but only executes inside the transaction below, and onSuccess
        // follows its completion.
        final FastStoreModelTransaction transaction = FastStoreModelTransaction.deleteBuilder(FlowManager.getModelAdapter(CallState.class))
                .addAll(items)
                .build();

        FlowManager
                .getDatabase(Placeholder.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        transaction.execute(databaseWrapper);
                    }
                })
                .success(onSuccess)
                .execute();
    }

    public static List<String> loadNumbersByType(StatsManager.StatsType type) {
        final List<CallState> items = loadByType(type);
        List<String> result = new ArrayList<String>();
        // Keeps the order and any duplicates from loadByType, and an empty result gives an empty
        // list.
        for (CallState item: items) {
            result.add(item.getKey());
        }
        return result;
    }
}
