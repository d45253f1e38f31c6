/*
 * Saves, deletes and lists IgnoreApp rows through DBFlow: save goes through the model adapter,
 * deletion matches APP_UID, and loading reads every row with no filter.
 */
package cz.seltevex.callistics.calls;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import cz.seltevex.callistics.model.IgnoreApp;
import cz.seltevex.callistics.model.IgnoreAppTable;

import java.util.List;

public class CallRecordQueries {

    public static void save(IgnoreApp item) {
        FlowManager.getModelAdapter(IgnoreApp.class).save(item);
    }

    /**
     * The delete runs asynchronously, so a loadAll called right after may still return the rows
     * being removed.
     */
    public static void deleteByUid(int id) {
        SQLite.delete().from(IgnoreApp.class).where(
                IgnoreAppTable.APP_UID.eq(id)
        ).async().execute();
    }

    public static List<IgnoreApp> loadAll() {
        // select with an empty projection selects all columns
        return SQLite.select().from(IgnoreApp.class).queryList();
    }
}
