/*
 * DBFlow model adapter that moves DataTotal objects to and from the DataTotal SQLite table. The
 * SQL strings define the table and its statements, the binder methods copy model fields into
 * numbered placeholders, and loadFromCursor copies a result row back. Each Object override only
 * casts and then delegates to a typed final method. Placeholder positions depend on one fixed
 * column order, which allColumns, every SQL string and each binder share, so adding or moving a
 * column means changing all of them together. The primary key is the auto-increment _id, held on
 * the model as a nullable Long.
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
 * Maps DataTotal onto its table under different names: usage holds timestamp2, appUid holds
 * category, roaming holds enabled, wifiMobileType holds kind, transactionId holds displayName,
 * startTime holds extra, phoneNumber9digits holds key, dayTime holds timestamp and simId holds
 * position. Every binder and the cursor loader must keep this pairing.
 */
public final class DataTotalAdapter extends ModelAdapter {
    /**
     * Property handles used to build typed queries; each column name must match the SQL strings
     * below exactly.
     */
    public static final Property<Long> idColumn = new Property<>(DataTotal.class, "_id");
    public static final Property<String> phoneNumberColumn = new Property<>(DataTotal.class, "phoneNumber");
    public static final Property<String> phoneNumber9digitsColumn = new Property<>(DataTotal.class, "phoneNumber9digits");
    public static final Property<String> nameColumn = new Property<>(DataTotal.class, "name");
    public static final Property<String> contactUriColumn = new Property<>(DataTotal.class, "contactUri");
    public static final Property<Long> dayTimeColumn = new Property<>(DataTotal.class, "dayTime");
    public static final Property<Integer> typeColumn = new Property<>(DataTotal.class, "type");
    public static final Property<Integer> simIdColumn = new Property<>(DataTotal.class, "simId");
    public static final Property<Long> usageColumn = new Property<>(DataTotal.class, "usage");
    public static final Property<Integer> appUidColumn = new Property<>(DataTotal.class, "appUid");
    public static final Property<Boolean> roamingColumn = new Property<>(DataTotal.class, "roaming");
    public static final Property<Integer> wifiMobileTypeColumn = new Property<>(DataTotal.class, "wifiMobileType");
    public static final Property<String> transactionIdColumn = new Property<>(DataTotal.class, "transactionId");
    public static final Property<Long> startTimeColumn = new Property<>(DataTotal.class, "startTime");
    /**
     * Lists every column in table order, with _id first.
     */
    public static final IProperty[] allColumns = new IProperty[]{idColumn, phoneNumberColumn, phoneNumber9digitsColumn, nameColumn, contactUriColumn, dayTimeColumn, typeColumn, simIdColumn, usageColumn, appUidColumn, roamingColumn, wifiMobileTypeColumn, transactionIdColumn, startTimeColumn};

    public DataTotalAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DataTotal> getModelClass() {
        return DataTotal.class;
    }

    @Override
    public final String getTableName() {
        return "`DataTotal`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Has fourteen placeholders including _id, so bindToStatement can write an existing id
        // explicitly.
        return "INSERT INTO `DataTotal`(`_id`,`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`usage`,`appUid`,`roaming`,`wifiMobileType`,`transactionId`,`startTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits _id so that SQLite assigns the key; its thirteen placeholders match bindValuesAt
        // with startIndex 0, which fills positions 1 to 13.
        return "INSERT INTO `DataTotal`(`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`usage`,`appUid`,`roaming`,`wifiMobileType`,`transactionId`,`startTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows; roaming is stored as
        // INTEGER 1 or 0.
        return "CREATE TABLE IF NOT EXISTS `DataTotal`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `phoneNumber9digits` TEXT, `name` TEXT, `contactUri` TEXT, `dayTime` INTEGER, `type` INTEGER, `simId` INTEGER, `usage` INTEGER, `appUid` INTEGER, `roaming` INTEGER, `wifiMobileType` INTEGER, `transactionId` TEXT, `startTime` INTEGER)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has fifteen placeholders: all fourteen columns, then _id again for the WHERE clause,
        // matching bindAllValues.
        return "UPDATE `DataTotal` SET `_id`=?,`phoneNumber`=?,`phoneNumber9digits`=?,`name`=?,`contactUri`=?,`dayTime`=?,`type`=?,`simId`=?,`usage`=?,`appUid`=?,`roaming`=?,`wifiMobileType`=?,`transactionId`=?,`startTime`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DataTotal` WHERE `_id`=?";
    }

    /**
     * Returns the _id value as a nullable Long; exists and DBFlow read it through
     * getAutoIncrementingId.
     */
    public final Number getPrimaryKeyValue(DataTotal model) {
        return model.id;
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return getPrimaryKeyValue((DataTotal) model);
    }

    /**
     * Binds _id at position 1, then passes startIndex 1 so the other thirteen fields land on
     * positions 2 to 14, which fills the compiled insert exactly.
     */
    public final void bindIdValue(DatabaseStatement databaseStatement, DataTotal model) {
        databaseStatement.bindNumberOrNull(1, model.id);
        bindValuesAt(databaseStatement, model, 1);
    }

    @Override
    public void bindToStatement(DatabaseStatement databaseStatement, Object model) {
        bindIdValue(databaseStatement, (DataTotal) model);
    }

    /**
     * Binds only _id at position 1, the single placeholder of the delete statement.
     */
    public final void bindIdOnly(DatabaseStatement databaseStatement, DataTotal model) {
        databaseStatement.bindNumberOrNull(1, model.id);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindIdOnly(databaseStatement, (DataTotal) model);
    }

    /**
     * Each field goes to startIndex plus its column offset; for example, startIndex 1 puts key at
     * 3 and extra at 14. The boolean enabled is bound as 1 or 0, and null strings become SQL NULL.
     */
    public final void bindValuesAt(DatabaseStatement databaseStatement, DataTotal model, int startIndex) {
        databaseStatement.bindStringOrNull(startIndex + 1, model.phoneNumber);
        databaseStatement.bindStringOrNull(startIndex + 2, model.key);
        databaseStatement.bindStringOrNull(startIndex + 3, model.name);
        databaseStatement.bindStringOrNull(startIndex + 4, model.contactUri);
        databaseStatement.bindLong(startIndex + 5, model.timestamp);
        databaseStatement.bindLong(startIndex + 6, model.type);
        databaseStatement.bindLong(startIndex + 7, model.position);
        databaseStatement.bindLong(startIndex + 8, model.timestamp2);
        databaseStatement.bindLong(startIndex + 9, model.category);
        databaseStatement.bindLong(startIndex + 10, model.enabled ? 1L : 0L);
        databaseStatement.bindLong(startIndex + 11, model.kind);
        databaseStatement.bindStringOrNull(startIndex + 12, model.displayName);
        databaseStatement.bindLong(startIndex + 13, model.extra);
    }

    @Override
    public void bindToInsertValues(DatabaseStatement databaseStatement, Object model, int startIndex) {
        bindValuesAt(databaseStatement, (DataTotal) model, startIndex);
    }

    /**
     * Positions 1 to 14 set the new values and position 15 repeats id for WHERE _id=?, so an
     * update on a model whose id is null matches no row.
     */
    public final void bindAllValues(DatabaseStatement databaseStatement, DataTotal model) {
        databaseStatement.bindNumberOrNull(1, model.id);
        databaseStatement.bindStringOrNull(2, model.phoneNumber);
        databaseStatement.bindStringOrNull(3, model.key);
        databaseStatement.bindStringOrNull(4, model.name);
        databaseStatement.bindStringOrNull(5, model.contactUri);
        databaseStatement.bindLong(6, model.timestamp);
        databaseStatement.bindLong(7, model.type);
        databaseStatement.bindLong(8, model.position);
        databaseStatement.bindLong(9, model.timestamp2);
        databaseStatement.bindLong(10, model.category);
        databaseStatement.bindLong(11, model.enabled ? 1L : 0L);
        databaseStatement.bindLong(12, model.kind);
        databaseStatement.bindStringOrNull(13, model.displayName);
        databaseStatement.bindLong(14, model.extra);
        databaseStatement.bindNumberOrNull(15, model.id);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindAllValues(databaseStatement, (DataTotal) model);
    }

    /**
     * Looks columns up by name, so the cursor's column order does not matter and a missing column
     * falls back to the library default instead of failing; _id falls back to null.
     */
    public final void loadFromCursor(FlowCursor cursor, DataTotal model) {
        int index;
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
        // roaming is read by hand so that a missing or NULL column yields false rather than an
        // error.
        index = cursor.getColumnIndex("roaming");
        model.enabled = (index == -1 || cursor.isNull(index)) ? false : cursor.getBoolean(index);
        model.kind = cursor.getIntOrDefault("wifiMobileType");
        model.displayName = cursor.getStringOrDefault("transactionId");
        model.extra = cursor.getLongOrDefault("startTime");
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        // Casts without checking, so a model that is not a DataTotal throws ClassCastException;
        // the other Object overrides behave the same way.
        loadFromCursor(cursor, (DataTotal) model);
    }

    /**
     * The guard skips the query when id is zero or negative; a null or positive id runs a count of
     * rows whose _id equals it.
     */
    public final boolean exists(DataTotal model, DatabaseWrapper wrapper) {
        return ((model.id != null && model.id.longValue() > 0) || model.id == null) && SQLite.selectCountOf().from(DataTotal.class).where(createPrimaryKeyCondition(model)).hasData(wrapper);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((DataTotal) model, wrapper);
    }

    /**
     * Builds WHERE _id equals the model's id; exists uses it, and DBFlow's primary-key lookups
     * reach it through getPrimaryConditionClause.
     */
    public final OperatorGroup createPrimaryKeyCondition(DataTotal model) {
        OperatorGroup where = OperatorGroup.clause();
        where.and(idColumn.eq(model.id));
        return where;
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return createPrimaryKeyCondition((DataTotal) model);
    }

    /**
     * Returns an empty model for DBFlow to fill when it builds objects from rows.
     */
    public final DataTotal createModel() {
        return new DataTotal();
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    /**
     * Stores the key SQLite generated for a new row, so later updates and deletes target that row;
     * for example, an Integer 7 becomes Long 7.
     */
    public final void updateAutoIncrement(DataTotal model, Number id) {
        model.id = Long.valueOf(id.longValue());
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        updateAutoIncrement((DataTotal) model, id);
    }

    @Override
    public final ModelSaver<DataTotal> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

}
