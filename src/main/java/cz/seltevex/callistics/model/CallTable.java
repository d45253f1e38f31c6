/*
 * Maps CallContact objects to rows of the Call table for DBFlow: static Property fields name the
 * columns for queries, the query getters supply fixed SQL, and the bind methods fill that SQL's
 * placeholders in the same column order. Inserts, updates and deletes go through the untyped
 * overrides, which cast to CallContact and forward to the typed methods; loadFromCursor runs the
 * mapping in reverse. Several model fields land in columns with other names: key in
 * phoneNumber9digits, timestamp in dayTime, position in simId, sortKey in duration and enabled in
 * roaming. One Boolean converter, fetched in the constructor, serves binding, loading and the
 * ROAMING property.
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

public final class CallTable extends ModelAdapter {


    /**
     * Column handles for building queries; each name must match the column names used in the SQL
     * strings below.
     */
    public static final Property<Long> ID = new Property<>(CallContact.class, "_id");
    public static final Property<String> PHONE_NUMBER = new Property<>(CallContact.class, "phoneNumber");
    public static final Property<String> PHONE_NUMBER_9_DIGITS = new Property<>(CallContact.class, "phoneNumber9digits");
    public static final Property<String> NAME = new Property<>(CallContact.class, "name");
    public static final Property<String> CONTACT_URI = new Property<>(CallContact.class, "contactUri");
    public static final Property<Long> DAY_TIME = new Property<>(CallContact.class, "dayTime");
    public static final Property<Integer> TYPE = new Property<>(CallContact.class, "type");
    public static final Property<Integer> SIM_ID = new Property<>(CallContact.class, "simId");

    public static final Property<Long> DURATION = new Property<>(CallContact.class, "duration");
    /**
     * Takes a getter rather than a converter because this static field exists before any adapter
     * instance; the converter is looked up from the adapter that FlowManager holds for the table
     * when a query needs it.
     */
    public static final TypeConvertedProperty<Integer, Boolean> ROAMING = new TypeConvertedProperty<>(CallContact.class, "roaming", true,
        new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> table) {
                // The cast to CallTable means this only works when the adapter registered for the
                // table is this class.
                return ((CallTable) FlowManager.getInstanceAdapter(table)).booleanConverter;
            }
        });

    private final BooleanConverter booleanConverter;

    /**
     * Every column in table order, the same ten that the creation query declares.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, PHONE_NUMBER,PHONE_NUMBER_9_DIGITS,NAME,CONTACT_URI,DAY_TIME,TYPE,SIM_ID,DURATION,ROAMING};

    public CallTable(DatabaseHolder holder, DatabaseDefinition database) {
        super(database);
        // Takes the converter registered for Boolean in the holder; the cast throws
        // ClassCastException if a converter of another type is registered.
        booleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);

    }

    @Override
    public final Class<CallContact> getModelClass() {
        return CallContact.class;
    }

    @Override
    public final String getTableName() {
        return "`Call`";
    }

    @Override
    public final String getCreationQuery() {
        // Ten columns; _id is autoincremented, so the plain insert query below leaves it out.
        return "CREATE TABLE IF NOT EXISTS `Call`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `phoneNumber9digits` TEXT, `name` TEXT, `contactUri` TEXT, `dayTime` INTEGER, `type` INTEGER, `simId` INTEGER, `duration` INTEGER, `roaming` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Nine placeholders; bindToInsertValues writes positions start+1 to start+9, so at start 0
        // it fills exactly these.
        return "INSERT INTO `Call`(`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`duration`,`roaming`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Ten placeholders with _id first; bindToStatement binds the id at 1 and then calls
        // bindToInsertValues with start 1, filling positions 2 to 10.
        return "INSERT INTO `Call`(`_id`,`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`duration`,`roaming`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eleven placeholders: ten SET values followed by the _id of the WHERE clause, both id
        // positions bound from model.id in bindUpdateValues.
        return "UPDATE `Call` SET `_id`=?,`phoneNumber`=?,`phoneNumber9digits`=?,`name`=?,`contactUri`=?,`dayTime`=?,`type`=?,`simId`=?,`duration`=?,`roaming`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Call` WHERE `_id`=?";
    }

    @Override
    public final ModelSaver<CallContact> createSingleModelSaver() {
        // Matches the AUTOINCREMENT key; getAutoIncrementingId and updateAutoIncrement below are
        // the hooks through which the id is read and stored.
        return new AutoIncrementModelSaver<>();
    }

    /**
     * Returns model.id as it is, null included.
     */
    public final Number getId(CallContact model) {
        return model.id;
    }

    // Untyped adapter callbacks forward to the typed methods of this table.
    @Override
    public Number getAutoIncrementingId(Object model) {
        return getId((CallContact) model);
    }

    public final CallContact newInstance() {
        return new CallContact();
    }

    public final void bindToStatement(DatabaseStatement wrapper, CallContact model) {
        wrapper.bindNumberOrNull(1, model.id);
        bindToInsertValues(wrapper, model, 1);
    }

    @Override
    public void bindToStatement(DatabaseStatement wrapper, Object model) {
        bindToStatement(wrapper, (CallContact) model);
    }

    /**
     * Positions are relative to start, so one method serves the nine-placeholder insert (start 0)
     * and the ten-placeholder compiled insert (start 1, after _id). Example: at start 1,
     * phoneNumber goes to 2 and roaming to 10.
     */
    public final void bindToInsertValues(DatabaseStatement wrapper, CallContact model, int start) {
        wrapper.bindStringOrNull(start + 1, model.phoneNumber);
        // The model's key field fills the phoneNumber9digits column; loadFromCursor reads it back
        // into key.
        wrapper.bindStringOrNull(start + 2, model.key);
        wrapper.bindStringOrNull(start + 3, model.name);
        wrapper.bindStringOrNull(start + 4, model.contactUri);
        // timestamp, type and position are bound with bindLong and no null check, into dayTime,
        // type and simId.
        wrapper.bindLong(start + 5, model.timestamp);
        wrapper.bindLong(start + 6, model.type);
        wrapper.bindLong(start + 7, model.position);

        // A null sortKey is written as 0 in duration rather than NULL, so reading the row back
        // gives 0, not null.
        if (model.sortKey != null) {
            wrapper.bindLong(start + 8, model.sortKey);
        } else {
            wrapper.bindLong(start + 8, 0L);
        }

        // A null enabled is written as 0 in roaming; otherwise the converter supplies the stored
        // integer.
        Integer roaming = null;
        if (model.enabled != null) {
            roaming = booleanConverter.getDBValue(model.enabled);
        }
        if (roaming != null) {
            wrapper.bindLong(start + 9, roaming);
        } else {
            wrapper.bindLong(start + 9, 0L);
        }
    }

    @Override
    public void bindToInsertValues(DatabaseStatement wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (CallContact) model, start);
    }

    /**
     * Same order as bindToInsertValues shifted by one after the id, with the same null-to-0 rules
     * for duration and roaming; setting _id to its own value in SET leaves the key unchanged.
     */
    public final void bindUpdateValues(DatabaseStatement wrapper, CallContact model) {
        wrapper.bindNumberOrNull(1, model.id);
        wrapper.bindStringOrNull(2, model.phoneNumber);
        wrapper.bindStringOrNull(3, model.key);
        wrapper.bindStringOrNull(4, model.name);
        wrapper.bindStringOrNull(5, model.contactUri);
        wrapper.bindLong(6, model.timestamp);
        wrapper.bindLong(7, model.type);
        wrapper.bindLong(8, model.position);

        if (model.sortKey != null) {
            wrapper.bindLong(9, model.sortKey);
        } else {
            wrapper.bindLong(9, 0L);
        }

        Integer roaming = null;
        if (model.enabled != null) {
            roaming = booleanConverter.getDBValue(model.enabled);
        }
        if (roaming != null) {
            wrapper.bindLong(10, roaming);
        } else {
            wrapper.bindLong(10, 0L);
        }
        // The second id fills the WHERE clause, so only the row with this key is updated.
        wrapper.bindNumberOrNull(11, model.id);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement wrapper, Object model) {
        bindUpdateValues(wrapper, (CallContact) model);
    }

    public final void bindToDeleteValues(DatabaseStatement wrapper, CallContact model) {
        // Fills the single _id placeholder; a null id binds NULL, and _id=NULL matches no row in
        // SQLite, so nothing is deleted.
        wrapper.bindNumberOrNull(1, model.id);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement wrapper, Object model) {
        bindToDeleteValues(wrapper, (CallContact) model);
    }

    /**
     * Fills the model in place from the cursor's current row, reading columns by name, so the
     * order of columns in the cursor does not matter.
     */
    public final void loadFromCursor(FlowCursor cursor, CallContact model) {
        // Only _id keeps null when its column is absent or NULL; duration falls back to 0, and the
        // other columns use the cursor helper's plain defaults.
        model.id = cursor.getLongOrDefault("_id", (Long)null);
        model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
        model.key = cursor.getStringOrDefault("phoneNumber9digits");
        model.name = cursor.getStringOrDefault("name");
        model.contactUri = cursor.getStringOrDefault("contactUri");
        model.timestamp = cursor.getLongOrDefault("dayTime");
        model.type = cursor.getIntOrDefault("type");
        model.position = cursor.getIntOrDefault("simId");
        model.sortKey = cursor.getLongOrDefault("duration", 0L);

        // An absent column (index -1) or a NULL value is read as if it held 0, matching the 0
        // written for a null enabled flag.
        int index_Roaming = cursor.getColumnIndex("roaming");
        if(index_Roaming != -1 && !cursor.isNull(index_Roaming)) {
            model.enabled = booleanConverter.getModelValue(cursor.getInt(index_Roaming));
        } else {
            model.enabled = booleanConverter.getModelValue(0);
        }

    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (CallContact) model);
    }

    /**
     * Stores the key SQLite generated for an insert; id.longValue() throws if id is null.
     */
    public final void updateAutoIncrement(CallContact model, Number id) {
        model.id = id.longValue();
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        updateAutoIncrement((CallContact) model, id);
    }

    /**
     * The id test returns false without a query only for a non-null id of 0 or less; a null or
     * positive id runs a count query for a row with that _id. Example: id 5 is true only if row 5
     * exists, id 0 is false at once.
     */
    public final boolean exists(CallContact model, DatabaseWrapper wrapper) {
        return (model.id != null && model.id > 0L || model.id == null) && SQLite.selectCountOf().from(CallContact.class)
                .where(getPrimaryCondition(model)).hasData(wrapper);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((CallContact) model, wrapper);
    }

    public final OperatorGroup getPrimaryCondition(CallContact model) {
        // A single _id equality on model.id, used by exists and by the adapter when it targets
        // this row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(model.id));
        return clause;
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryCondition((CallContact) model);
    }

}
