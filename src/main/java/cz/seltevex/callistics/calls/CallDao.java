/*
 * Reads and writes received and sent byte usage rows per app uid through DBFlow, all in the
 * database registered for Placeholder. Single records are saved in asynchronous transactions that
 * return before the write is done. List saves instead run a FastStoreModelTransaction
 * synchronously through executeTransaction. Lookups fetch at most one row matching appUid, and the
 * get*Usage methods turn a missing row into -1.
 */
package cz.seltevex.callistics.calls;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import cz.seltevex.callistics.model.AppDataUsageReceived;
import cz.seltevex.callistics.model.AppDataUsageReceivedAdapter;
import cz.seltevex.callistics.model.AppDataUsageSend;
import cz.seltevex.callistics.model.AppDataUsageSendAdapter;
import cz.seltevex.callistics.model.Placeholder;

import java.util.List;

/**
 * The received and sent byte counts last stored per app uid.
 */
public class CallDao {
    /**
     * Returns -1 when this uid has no row, so a missing row can be told apart from a stored usage
     * of zero or more.
     */
    public static long getReceivedUsage(int uid) {
        AppDataUsageReceived received = CallDao.findReceived(uid);
        if (received == null) {
            return -1;
        } else {
            // For example, a uid whose row stores 0 returns 0 here, which callers can tell apart
            // from the -1 of a missing row.
            return received.getUsage();
        }
    }

    /**
     * Returns once the transaction is queued, so a findReceived call made right after may still
     * see the previous row.
     */
    public static void saveReceived(final AppDataUsageReceived received) {
        FlowManager.getDatabase(Placeholder.class)
            .beginTransactionAsync(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    received.save(databaseWrapper);
                }
            }).execute();
    }

    /**
     * Same queued save as saveReceived, for sent rows; the caller is not told when the write
     * finishes.
     */
    public static void saveSent(final AppDataUsageSend sent) {
        FlowManager.getDatabase(Placeholder.class)
            .beginTransactionAsync(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    sent.save(databaseWrapper);
                }
            }).execute();
    }

    /**
     * Blocks the calling thread until all records in the list are saved in one transaction.
     */
    public static void saveReceivedList(List<AppDataUsageReceived> records) {
        FastStoreModelTransaction transaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(AppDataUsageReceived.class))
            .addAll(records)
            .build();

        FlowManager.getDatabase(Placeholder.class).executeTransaction(transaction);
    }

    public static AppDataUsageReceived findReceived(int uid) {

        // limit(1) keeps a single row; with no orderBy, which row comes back when several share a
        // uid depends on the database.
        List<AppDataUsageReceived> result = SQLite.select()
            .from(AppDataUsageReceived.class)
            .where(AppDataUsageReceivedAdapter.appUid.eq(Integer.valueOf(uid)))
            .limit(1)
            .queryList();
        // An empty result becomes null, which getReceivedUsage maps to -1.
        if(result.isEmpty()) {
            return null;
        }
        return result.get(0);
    }

    /**
     * Same synchronous batch save as saveReceivedList, for sent rows.
     */
    public static void saveSentList(List<AppDataUsageSend> records) {
        FastStoreModelTransaction transaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(AppDataUsageSend.class))
            .addAll(records)
            .build();

        FlowManager.getDatabase(Placeholder.class).executeTransaction(transaction);
    }

    /**
     * Returns -1 when no sent usage is stored for this uid, otherwise the stored usage.
     */
    public static long getSentUsage(int uid) {
        AppDataUsageSend sent = findSent(uid);
        if (sent == null) {
            return -1;
        } else {
            return sent.getUsage();
        }
    }

    /**
     * Mirrors findReceived for sent rows: the first row matching appUid, or null when there is
     * none.
     */
    public static AppDataUsageSend findSent(int uid) {
        List<AppDataUsageSend> results = SQLite.select()
            .from(AppDataUsageSend.class)
            .where(AppDataUsageSendAdapter.appUid.eq(Integer.valueOf(uid)))
            .limit(1)
            .queryList();
        if(results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }
}
