/*
 * Maps UsageBase objects to rows of the `Data` table for DBFlow. The Object-typed overrides cast
 * and hand off to typed final methods that read and write the model's fields. Writes use one of
 * four SQL strings, each paired with a binder that fills its placeholders by position, while
 * loadFromCursor reads by column name. The row id lives in the nullable model.id. getIdCondition
 * turns it into the `_id` clause that exists and getPrimaryConditionClause share, and setId stores
 * a new id after an auto-increment insert.
 */
package cz.seltevex.callistics.db.model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps UsageBase to the `Data` table. Every positional bind below must follow the column order of
 * the SQL strings returned by getInsertStatementQuery(), getCompiledStatementQuery() and
 * getUpdateStatementQuery().
 */
public final class DataAdapter extends ModelAdapter {
    /**
     * Column handles for building queries; their names must match the columns in getCreationQuery,
     * and idColumn backs getIdCondition.
     */
    public static final Property<Long> idColumn
            = new Property(UsageBase.class, "_id");
    public static final Property<String> phoneNumberColumn
            = new Property(UsageBase.class, "phoneNumber");
    public static final Property<String> phoneNumber9digitsColumn
            = new Property(UsageBase.class, "phoneNumber9digits");
    public static final Property<String> nameColumn
            = new Property(UsageBase.class, "name");
    public static final Property<String> contactUriColumn
            = new Property(UsageBase.class, "contactUri");
    public static final Property<Long> dayTimeColumn
            = new Property(UsageBase.class, "dayTime");
    public static final Property<Integer> typeColumn
            = new Property(UsageBase.class, "type");
    public static final Property<Integer> simIdColumn
            = new Property(UsageBase.class, "simId");
    public static final Property<Long> usageColumn
            = new Property(UsageBase.class, "usage");
    public static final Property<Integer> appUidColumn
            = new Property(UsageBase.class, "appUid");
    public static final Property<Boolean> roamingColumn
            = new Property(UsageBase.class, "roaming");
    public static final Property<Integer> wifiMobileTypeColumn
            = new Property(UsageBase.class, "wifiMobileType");
    public static final Property<String> transactionIdColumn
            = new Property(UsageBase.class, "transactionId");
    public static final Property<Long> startTimeColumn
            = new Property(UsageBase.class, "startTime");
    /**
     * Lists all 14 columns in the same order as the table definition in getCreationQuery.
     */
    public static final IProperty[] allColumns
            = new IProperty[]{idColumn, phoneNumberColumn,
            phoneNumber9digitsColumn, nameColumn, contactUriColumn, dayTimeColumn,
            typeColumn, simIdColumn, usageColumn, appUidColumn, roamingColumn,
            wifiMobileTypeColumn, transactionIdColumn, startTimeColumn};

    public DataAdapter(DatabaseDefinition managerDao) {
        super(managerDao);
    }

    /**
     * Returns the boxed id, which may be null; loadFromCursor leaves it null when `_id` is absent
     * or NULL, and getAutoIncrementingId reads it through here.
     */
    public final Number getId(UsageBase model) {
        return model.id;
    }

    /**
     * newInstance delegates here, so DBFlow gets a blank model to fill from a cursor.
     */
    public final UsageBase newModel() {
        return new UsageBase();
    }

    @Override
    public Object newInstance() {
        return this.newModel();
    }

    /**
     * Binds `_id` at index 1 and shifts every other value by one, to match the 14 placeholders of
     * the insert in getCompiledStatementQuery().
     */
    public final void bindStatementWithId(DatabaseStatement statement, UsageBase model) {
        // A null id binds SQL NULL, which SQLite replaces with a fresh key in an INTEGER PRIMARY
        // KEY column.
        statement.bindNumberOrNull(1, model.id);
        // Offset 1 pushes phoneNumber to index 2 and startTime to index 14, right after `_id`.
        this.bindStatementValues(statement, model, 1);
    }

    /**
     * With offset 0 this fills the 13 placeholders of the insert in getInsertStatementQuery(),
     * which leaves out `_id`.
     * Field-to-column pairs: timestamp2→usage, category→appUid, enabled→roaming,
     * kind→wifiMobileType, displayName→transactionId, extra→startTime, key→phoneNumber9digits,
     * timestamp→dayTime, position→simId.
     */
    public final void bindStatementValues(DatabaseStatement statement, UsageBase model, int offset) {
        // Each index is offset plus the column's position among the 13 non-id columns: with offset
        // 0 phoneNumber is 1 and startTime 13, and with offset 1 they are 2 and 14.
        statement.bindStringOrNull(offset + 1, model.phoneNumber);
        statement.bindStringOrNull(offset + 2, model.key);
        statement.bindStringOrNull(offset + 3, model.name);
        statement.bindStringOrNull(offset + 4, model.contactUri);
        statement.bindLong(offset + 5, model.timestamp);
        statement.bindLong(offset + 6, model.type);
        statement.bindLong(offset + 7, model.position);
        statement.bindLong(offset + 8, model.timestamp2);
        statement.bindLong(offset + 9, model.category);
        // The boolean goes into the INTEGER `roaming` column as 1 or 0; loadFromCursor turns it
        // back with getBoolean.
        long enabledValue;
        if (model.enabled) {
            enabledValue = 1L;
        } else {
            enabledValue = 0L;
        }

        statement.bindLong(offset + 10, enabledValue);
        statement.bindLong(offset + 11, model.kind);
        statement.bindStringOrNull(offset + 12, model.displayName);
        statement.bindLong(offset + 13, model.extra);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        // Uses the 15-placeholder layout of getUpdateStatementQuery, not the insert layout.
        this.bindUpdateValues(statement, (UsageBase) model);
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int offset) {
        // The caller chooses the offset: 0 for getInsertStatementQuery, or 1 when `_id` already
        // takes the first placeholder.
        this.bindStatementValues(statement, (UsageBase) model, offset);
    }

    /**
     * Every field is read by column name, so the cursor may list its columns in any order.
     */
    public final void loadFromCursor(FlowCursor cursor, UsageBase model) {
        // Passing null as the default keeps id null, rather than 0, when the cursor lacks `_id` or
        // holds NULL there.
        model.id = cursor.getLongOrDefault("_id", (Long) null);
        model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
        model.key = cursor.getStringOrDefault("phoneNumber9digits");
        model.name = cursor.getStringOrDefault("name");
        model.contactUri = cursor.getStringOrDefault("contactUri");
        model.timestamp = cursor.getLongOrDefault("dayTime");
        model.type = cursor.getIntOrDefault("type");
        model.position = cursor.getIntOrDefault("simId");
        model.timestamp2 = cursor.getLongOrDefault("usage");
        model.category = cursor.getIntOrDefault("appUid");
        // Roaming is read by hand: a missing column (index -1) or a NULL value gives false, and
        // otherwise getBoolean decides.
        int roamingIndex = cursor.getColumnIndex("roaming");
        boolean roaming;
        if (roamingIndex != -1 && !cursor.isNull(roamingIndex)) {
            roaming = cursor.getBoolean(roamingIndex);
        } else {
            roaming = false;
        }

        model.enabled = roaming;
        model.kind = cursor.getIntOrDefault("wifiMobileType");
        model.displayName = cursor.getStringOrDefault("transactionId");
        model.extra = cursor.getLongOrDefault("startTime");
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        this.loadFromCursor(cursor, (UsageBase) model);
    }

    public final void setId(UsageBase model, Number id) {
        // id must not be null, because longValue() is called on it.
        model.id = id.longValue();
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        // Stores the key produced by an insert, so the same object can then be updated or deleted
        // by id.
        this.setId((UsageBase) model, id);
    }

    public final boolean existsRecord(UsageBase model, DatabaseWrapper wrapper) {
        // Returns false without touching the database only when id is set to zero or below. With a
        // positive or null id it counts the rows that match getIdCondition and reports whether any
        // exist.
        return (model.id != null && model.id > 0L || model.id == null)
                && SQLite.selectCountOf().from(UsageBase.class).where(this.getIdCondition(model)).hasData(wrapper);
    }

    public final OperatorGroup getIdCondition(UsageBase model) {
        // A single-term clause, `_id` equal to model.id, shared by exists and
        // getPrimaryConditionClause.
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(idColumn.eq(model.id));
        return condition;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name the same way as in the SQL strings.
        return "`Data`";
    }

    /**
     * Fills the 15 placeholders of getUpdateStatementQuery(): indexes 1 to 14 are the SET values in
     * table order, and index 15 is the id for the WHERE clause.
     */
    public final void bindUpdateValues(DatabaseStatement statement, UsageBase model) {
        // Rebinding `_id` in the SET part writes back the same id. Example: id 7 gives SET
        // `_id`=7, ... WHERE `_id`=7, so the row keeps its key.
        statement.bindNumberOrNull(1, model.id);
        statement.bindStringOrNull(2, model.phoneNumber);
        statement.bindStringOrNull(3, model.key);
        statement.bindStringOrNull(4, model.name);
        statement.bindStringOrNull(5, model.contactUri);
        statement.bindLong(6, model.timestamp);
        statement.bindLong(7, model.type);
        statement.bindLong(8, model.position);
        statement.bindLong(9, model.timestamp2);
        statement.bindLong(10, model.category);
        long enabledValue;
        if (model.enabled) {
            enabledValue = 1L;
        } else {
            enabledValue = 0L;
        }

        statement.bindLong(11, enabledValue);
        statement.bindLong(12, model.kind);
        statement.bindStringOrNull(13, model.displayName);
        statement.bindLong(14, model.extra);
        statement.bindNumberOrNull(15, model.id);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        // A delete needs only the id, bound at the single placeholder.
        this.bindIdOnly(statement, (UsageBase) model);
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return this.getId((UsageBase) model);
    }

    /**
     * Single placeholder for the delete in getDeleteStatementQuery().
     */
    public final void bindIdOnly(DatabaseStatement statement, UsageBase model) {
        statement.bindNumberOrNull(1, model.id);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        // Uses the 14-column form with `_id` first, matching getCompiledStatementQuery.
        this.bindStatementWithId(statement, (UsageBase) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return this.existsRecord((UsageBase) model, wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return this.getIdCondition((UsageBase) model);
    }

    @Override
    public final ModelSaver<UsageBase> createSingleModelSaver() {
        // DBFlow's saver for auto-increment primary keys; the id it deals with is model.id, read
        // by getAutoIncrementingId and set by updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getCreationQuery() {
        // The column order here fixes the bind order. `_id` is INTEGER PRIMARY KEY AUTOINCREMENT,
        // so SQLite assigns a new, never reused key when an insert leaves it out or binds NULL.
        return "CREATE TABLE IF NOT EXISTS `Data`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `phoneNumber9digits` TEXT, `name` TEXT, `contactUri` TEXT, `dayTime` INTEGER, `type` INTEGER, `simId` INTEGER, `usage` INTEGER, `appUid` INTEGER, `roaming` INTEGER, `wifiMobileType` INTEGER, `transactionId` TEXT, `startTime` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out `_id` so SQLite generates it; bindStatementValues fills it with offset 0.
        return "INSERT INTO `Data`(`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`usage`,`appUid`,`roaming`,`wifiMobileType`,`transactionId`,`startTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Sets `_id` explicitly as well; bindStatementWithId fills it.
        return "INSERT INTO `Data`(`_id`,`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`usage`,`appUid`,`roaming`,`wifiMobileType`,`transactionId`,`startTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Data` SET `_id`=?,`phoneNumber`=?,`phoneNumber9digits`=?,`name`=?,`contactUri`=?,`dayTime`=?,`type`=?,`simId`=?,`usage`=?,`appUid`=?,`roaming`=?,`wifiMobileType`=?,`transactionId`=?,`startTime`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // bindIdOnly fills the one placeholder.
        return "DELETE FROM `Data` WHERE `_id`=?";
    }

    @Override
    public final Class<UsageBase> getModelClass() {
        return UsageBase.class;
    }
}
