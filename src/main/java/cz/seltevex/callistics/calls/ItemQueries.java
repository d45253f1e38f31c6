/*
 * Reads and writes NumberGroup rows and the ContactRecord rows linked to them by groupId, using
 * DBFlow on the database registered for Placeholder. Most writes run on the caller's thread, while
 * deleteAllById and updateName run in asynchronous transactions. loadActiveGroupNumbers joins the
 * two tables in code: it lists the groups whose ACTIVE flag is true, then runs one ContactRecord
 * query per group.
 */
package cz.seltevex.callistics.calls;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import cz.seltevex.callistics.model.AllowedNumberAdapter;
import cz.seltevex.callistics.model.ContactRecord;
import cz.seltevex.callistics.model.NumberGroup;
import cz.seltevex.callistics.model.NumberGroupAdapter;
import cz.seltevex.callistics.model.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class ItemQueries {
    /**
     * Returns a wrapped cursor over every NumberGroup row, and the caller is responsible for
     * closing it.
     */
    public static Cursor loadCursor() {
        return SQLite.select().from(NumberGroup.class)
                .query()
                .getWrappedCursor();
    }

    /**
     * Matches TITLE exactly and returns the first matching group, or null when none matches.
     */
    public static NumberGroup findByTitle(String key) {
        return SQLite.select().from(NumberGroup.class)
                .where(NumberGroupAdapter.TITLE.eq(key))
                .querySingle();
    }

    public static List<ContactRecord> loadNumbersFor(Long groupId) {
        return SQLite.select().from(ContactRecord.class)
                .where(AllowedNumberAdapter.groupId.eq(groupId))
                .queryList();
    }

    public static Cursor loadCursorFor(Long groupId) {
        // A null groupId passes a null condition where a groupId filter would otherwise go.
        Operator<Long> whereConditions = groupId != null ? AllowedNumberAdapter.groupId.eq(groupId) : null;
        return SQLite.select().from(ContactRecord.class)
                .where(whereConditions)
                .query()
                .getWrappedCursor();
    }

    public static List<ContactRecord> loadActiveGroupNumbers() {
        List<NumberGroup> groups = SQLite.select().from(NumberGroup.class)
                .where(NumberGroupAdapter.ACTIVE.eq(true))
                .queryList();

        List<ContactRecord> records = new ArrayList<>();
        // This runs one query per active group, so three active groups cost four queries in total,
        // and the records come out grouped in the order the groups were returned.
        for (NumberGroup group: groups) {
            records.addAll(loadNumbersFor(group.getId()));
        }
        return records;
    }

    /**
     * Called only inside updateName's transaction.
     */
    private static NumberGroup findById(long id) {
        return SQLite.select().from(NumberGroup.class)
                .where(NumberGroupAdapter.ID.eq(id))
                .querySingle();
    }

    public static void saveNumber(ContactRecord item) {
        FlowManager.getModelAdapter(ContactRecord.class).save(item);
    }

    /**
     * Removes a single ContactRecord by its own id, synchronously, and leaves its group row in
     * place.
     */
    public static void deleteNumberById(long ruleId) {
        SQLite.delete().from(ContactRecord.class)
                .where(AllowedNumberAdapter.id.eq(ruleId))
                .execute();
    }

    /**
     * Removes a group and its numbers in one asynchronous transaction, and onSuccess runs after it
     * completes. The numbers are deleted first, so no ContactRecord is left holding the id of a
     * removed group.
     */
    public static void deleteAllById(final long id, Transaction.Success onSuccess) {
        FlowManager.getDatabase(Placeholder.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                        // Both deletes run on the transaction's wrapper, so they commit or roll
                        // back together.
                        SQLite.delete().from(ContactRecord.class)
                                .where(
                                        AllowedNumberAdapter.groupId.eq(id)
                                )
                                .execute(wrapper);

                        SQLite.delete().from(NumberGroup.class)
                                .where(
                                        NumberGroupAdapter.ID.eq(id)
                                )
                                .execute(wrapper);
                    }
                })
                .success(onSuccess)
                .execute();
    }

    public static void saveGroup(NumberGroup item) {
        FlowManager.getModelAdapter(NumberGroup.class).save(item);
    }

    /**
     * Loads the group inside the transaction and saves the new title through the same wrapper. An
     * unknown id is skipped without any error, and no callback is attached, so callers cannot tell
     * when the rename is stored.
     */
    public static void updateName(final long id, final String name) {
        FlowManager.getDatabase(Placeholder.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        NumberGroup savedItem = findById(id);
                        if (savedItem != null) {
                            savedItem.setTitle(name);
                            savedItem.save(databaseWrapper);
                        }
                    }
                })
                .execute();

    }

    /**
     * Writes only the ACTIVE column; loadActiveGroupNumbers reflects the change on its next call.
     */
    public static void updateActive(long id, boolean flag) {
        SQLite.update(NumberGroup.class)
                .set(NumberGroupAdapter.ACTIVE.eq(flag))
                .where(
                        NumberGroupAdapter.ID.eq(id)
                )
                .execute();
    }
}
