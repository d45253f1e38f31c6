/*
 * Maps IgnoreApp objects to rows of the IGNORE_APPS table for DBFlow, in the same shape as the
 * Call table's adapter: static Property handles for queries, fixed SQL strings, and bind methods
 * that fill their placeholders in column order. The untyped overrides cast to IgnoreApp and
 * forward to typed methods, which go through the model's getters and setters. Unlike that adapter,
 * every nullable value is bound with the OrNull binders and read back with null defaults, so a
 * null field is stored as NULL and comes back as null. One Boolean converter, fetched in the
 * constructor, serves binding, loading and the ROAMING property.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class IgnoreAppTable extends ModelAdapter {


    /**
     * Column handles for queries; the names must match those in the SQL strings below, including
     * transactionID with its capital D.
     */
    public static final Property<Long> ID = new Property<>(IgnoreApp.class, "_id");
    public static final Property<String> PHONE_NUMBER = new Property<>(IgnoreApp.class, "phoneNumber");
    public static final Property<String> PHONE_NUMBER_9_DIGITS = new Property<>(IgnoreApp.class, "phoneNumber9digits");
    public static final Property<String> NAME = new Property<>(IgnoreApp.class, "name");
    public static final Property<String> CONTACT_URI = new Property<>(IgnoreApp.class, "contactUri");
    public static final Property<Long> DAY_TIME = new Property<>(IgnoreApp.class, "dayTime");
    public static final Property<Integer> TYPE = new Property<>(IgnoreApp.class, "type");
    public static final Property<Integer> SIM_ID = new Property<>(IgnoreApp.class, "simId");

    public static final Property<Long> USAGE = new Property<>(IgnoreApp.class, "usage");
    public static final Property<Integer> APP_UID = new Property<>(IgnoreApp.class, "appUid");
    /**
     * The converter is resolved lazily through the adapter FlowManager holds for the table,
     * because this static field exists before any IgnoreAppTable instance; the cast requires that
     * adapter to be this class.
     */
    public static final TypeConvertedProperty<Integer, Boolean> ROAMING = new TypeConvertedProperty<>(IgnoreApp.class, "roaming", true,
        new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> table) {
                return ((IgnoreAppTable) FlowManager.getInstanceAdapter(table)).booleanConverter;
            }
        });

    public static final Property<Integer> WIFI_MOBILE_TYPE = new Property<>(IgnoreApp.class, "wifiMobileType");
    public static final Property<String> TRANSACTION_ID = new Property<>(IgnoreApp.class, "transactionID");
    public static final Property<Long> START_TIME = new Property<>(IgnoreApp.class, "startTime");

    private final BooleanConverter booleanConverter;

    /**
     * All fourteen columns in table order, matching the creation query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, PHONE_NUMBER,PHONE_NUMBER_9_DIGITS,NAME,CONTACT_URI,DAY_TIME,TYPE,SIM_ID,USAGE,APP_UID,ROAMING,WIFI_MOBILE_TYPE,TRANSACTION_ID,START_TIME};

    public IgnoreAppTable(DatabaseHolder holder, DatabaseDefinition database) {
        super(database);
        // Takes the converter registered for Boolean; the cast throws if the holder has a
        // converter of another type registered.
        booleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);

    }

    @Override
    public final Class<IgnoreApp> getModelClass() {
        return IgnoreApp.class;
    }

    @Override
    public final String getTableName() {
        return "`IGNORE_APPS`";
    }

    @Override
    public final String getCreationQuery() {
        // Fourteen columns with an autoincremented _id, which the plain insert query leaves out.
        return "CREATE TABLE IF NOT EXISTS `IGNORE_APPS`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `phoneNumber9digits` TEXT, `name` TEXT, `contactUri` TEXT, `dayTime` INTEGER, `type` INTEGER, `simId` INTEGER, `usage` INTEGER, `appUid` INTEGER, `roaming` INTEGER, `wifiMobileType` INTEGER, `transactionID` TEXT, `startTime` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Thirteen placeholders, matching positions start+1 to start+13 of bindToInsertValues at
        // start 0.
        return "INSERT INTO `IGNORE_APPS`(`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`usage`,`appUid`,`roaming`,`wifiMobileType`,`transactionID`,`startTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Fourteen placeholders with _id first; bindToStatement binds the id at 1 and the rest
        // from start 1, ending at 14.
        return "INSERT INTO `IGNORE_APPS`(`_id`,`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`usage`,`appUid`,`roaming`,`wifiMobileType`,`transactionID`,`startTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Fifteen placeholders: fourteen SET values and the WHERE _id, all filled by
        // bindUpdateValues.
        return "UPDATE `IGNORE_APPS` SET `_id`=?,`phoneNumber`=?,`phoneNumber9digits`=?,`name`=?,`contactUri`=?,`dayTime`=?,`type`=?,`simId`=?,`usage`=?,`appUid`=?,`roaming`=?,`wifiMobileType`=?,`transactionID`=?,`startTime`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `IGNORE_APPS` WHERE `_id`=?";
    }

    @Override
    public final ModelSaver<IgnoreApp> createSingleModelSaver() {
        // Matches the AUTOINCREMENT key; getAutoIncrementingId and updateAutoIncrement are the
        // hooks through which the id is read and stored.
        return new AutoIncrementModelSaver<>();
    }

    public final Number getId(IgnoreApp model) {
        // Returns the boxed id as it is, null included.
        return model.getId();
    }

    // Untyped adapter callbacks forward to the typed methods of this table.
    @Override
    public Number getAutoIncrementingId(Object model) {
        return getId((IgnoreApp) model);
    }

    public final IgnoreApp newInstance() {
        return new IgnoreApp();
    }

    public final void bindToStatement(DatabaseStatement wrapper, IgnoreApp model) {
        wrapper.bindNumberOrNull(1, model.getId());
        bindToInsertValues(wrapper, model, 1);
    }

    @Override
    public void bindToStatement(DatabaseStatement wrapper, Object model) {
        bindToStatement(wrapper, (IgnoreApp) model);
    }

    /**
     * Positions count from start, so one method serves both insert queries. Example: at start 1,
     * phoneNumber lands at 2, roaming at 11 and startTime at 14.
     */
    public final void bindToInsertValues(DatabaseStatement wrapper, IgnoreApp model, int start) {
        wrapper.bindStringOrNull(start + 1, model.getPhoneNumber());
        wrapper.bindStringOrNull(start + 2, model.getPhoneNumber9digits());
        wrapper.bindStringOrNull(start + 3, model.getName());
        wrapper.bindStringOrNull(start + 4, model.getContactUri());
        // Numeric values go through bindNumberOrNull, so a null field is stored as NULL instead of
        // being unboxed.
        wrapper.bindNumberOrNull(start + 5, model.getDayTime());
        wrapper.bindNumberOrNull(start + 6, model.getType());
        wrapper.bindNumberOrNull(start + 7, model.getSimId());
        wrapper.bindNumberOrNull(start + 8, model.getUsage());
        wrapper.bindNumberOrNull(start + 9, model.getAppUid());
        // A null roaming binds NULL; otherwise the converter supplies the stored integer. The Call
        // adapter instead writes 0 for a null flag.
        wrapper.bindNumberOrNull(start + 10, model.getRoaming() != null ? booleanConverter.getDBValue(model.getRoaming()) : null);
        wrapper.bindNumberOrNull(start + 11, model.getWifiMobileType());
        wrapper.bindStringOrNull(start + 12, model.getTransactionId());
        wrapper.bindNumberOrNull(start + 13, model.getStartTime());
    }

    @Override
    public void bindToInsertValues(DatabaseStatement wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (IgnoreApp) model, start);
    }

    /**
     * Same order as bindToInsertValues shifted by one after the id, with the same null handling;
     * setting _id to its own value in SET keeps the key unchanged.
     */
    public final void bindUpdateValues(DatabaseStatement wrapper, IgnoreApp model) {
        wrapper.bindNumberOrNull(1, model.getId());
        wrapper.bindStringOrNull(2, model.getPhoneNumber());
        wrapper.bindStringOrNull(3, model.getPhoneNumber9digits());
        wrapper.bindStringOrNull(4, model.getName());
        wrapper.bindStringOrNull(5, model.getContactUri());
        wrapper.bindNumberOrNull(6, model.getDayTime());
        wrapper.bindNumberOrNull(7, model.getType());
        wrapper.bindNumberOrNull(8, model.getSimId());
        wrapper.bindNumberOrNull(9, model.getUsage());
        wrapper.bindNumberOrNull(10, model.getAppUid());
        wrapper.bindNumberOrNull(11, model.getRoaming() != null ? booleanConverter.getDBValue(model.getRoaming()) : null);
        wrapper.bindNumberOrNull(12, model.getWifiMobileType());
        wrapper.bindStringOrNull(13, model.getTransactionId());
        wrapper.bindNumberOrNull(14, model.getStartTime());
        // The second id fills the WHERE clause, limiting the update to this row.
        wrapper.bindNumberOrNull(15, model.getId());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement wrapper, Object model) {
        bindUpdateValues(wrapper, (IgnoreApp) model);
    }

    public final void bindToDeleteValues(DatabaseStatement wrapper, IgnoreApp model) {
        // A null id binds NULL, and _id=NULL matches no row in SQLite, so the delete then removes
        // nothing.
        wrapper.bindNumberOrNull(1, model.getId());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement wrapper, Object model) {
        bindToDeleteValues(wrapper, (IgnoreApp) model);
    }

    /**
     * Fills the model in place from the current row, by column name; each numeric column falls
     * back to null when absent or NULL, so nulls written by the bind methods come back as nulls.
     */
    public final void loadFromCursor(FlowCursor cursor, IgnoreApp model) {
        model.setId(cursor.getLongOrDefault("_id", (Long)null));
        model.setPhoneNumber(cursor.getStringOrDefault("phoneNumber"));
        model.setPhoneNumber9digits(cursor.getStringOrDefault("phoneNumber9digits"));
        model.setName(cursor.getStringOrDefault("name"));
        model.setContactUri(cursor.getStringOrDefault("contactUri"));
        model.setDayTime(cursor.getLongOrDefault("dayTime", (Long)null));
        model.setType(cursor.getIntOrDefault("type", (Integer)null));
        model.setSimId(cursor.getIntOrDefault("simId", (Integer)null));
        model.setUsage(cursor.getLongOrDefault("usage", (Long)null));
        model.setAppUid(cursor.getIntOrDefault("appUid", (Integer)null));

        // An absent or NULL roaming column is passed to the converter as null, not as the 0 the
        // Call adapter substitutes, so a missing value is not read like a stored 0.
        int index_Roaming = cursor.getColumnIndex("roaming");
        if(index_Roaming != -1 && !cursor.isNull(index_Roaming)) {
            model.setRoaming(booleanConverter.getModelValue(cursor.getInt(index_Roaming)));
        } else {
            model.setRoaming(booleanConverter.getModelValue((Integer)null));
        }

        model.setWifiMobileType(cursor.getIntOrDefault("wifiMobileType", (Integer)null));
        // Read from transactionID, the same column name used when writing.
        model.setTransactionId(cursor.getStringOrDefault("transactionID"));
        model.setStartTime(cursor.getLongOrDefault("startTime", (Long)null));
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (IgnoreApp) model);
    }

    public final void updateAutoIncrement(IgnoreApp model, Number id) {
        // Stores the generated key as a Long; id.longValue() throws if id is null.
        model.setId(Long.valueOf(id.longValue()));
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        updateAutoIncrement((IgnoreApp) model, id);
    }

    /**
     * Returns false without a query only for a non-null id of 0 or less; a null or positive id
     * runs a count query on _id. Example: id 7 is true only when row 7 exists, id -1 is false at
     * once.
     */
    public final boolean exists(IgnoreApp model, DatabaseWrapper wrapper) {
        return (model.getId() != null && model.getId() > 0L || model.getId() == null) && SQLite.selectCountOf().from(IgnoreApp.class)
                .where(getPrimaryCondition(model)).hasData(wrapper);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((IgnoreApp) model, wrapper);
    }

    public final OperatorGroup getPrimaryCondition(IgnoreApp model) {
        // A single _id equality on the model's id; exists and the adapter use it to target this
        // row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(model.getId()));
        return clause;
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryCondition((IgnoreApp) model);
    }

}
