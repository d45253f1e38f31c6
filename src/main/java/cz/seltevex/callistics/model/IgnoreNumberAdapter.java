/*
 * Moves CallState objects in and out of SQLite through DBFlow's ModelAdapter hooks. Each untyped
 * override casts its Object to CallState and forwards to a typed helper, which binds statement
 * placeholders or reads a cursor row. The two flags are stored as 0 or 1, and createdAt is stored
 * as the number produced by the DateConverter from the DatabaseHolder. New ids come from the
 * AUTOINCREMENT key and reach the model through updateAutoIncrement.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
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

import java.util.Date;

/**
 * Maps CallState rows to the IGNORE_NUMBERS table. Column order is the same everywhere: _id,
 * phoneNumber, phoneNumber9digits, name, contactUri, insert_date, sms, calls. The SQL strings, the
 * binders, readRow and ALL_COLUMNS must change together. phoneNumber9digits holds key,
 * insert_date createdAt, sms synced and calls enabled (IgnoreFragment's toggles).
 */
public final class IgnoreNumberAdapter extends ModelAdapter {
    public static final Property<Long> ID;
    public static final Property<String> PHONE_NUMBER;
    public static final Property<String> PHONE_NUMBER_9_DIGITS;
    public static final Property<String> NAME;
    public static final Property<String> CONTACT_URI;
    public static final TypeConvertedProperty<Long, Date> INSERT_DATE;
    public static final Property<Boolean> SMS;
    public static final Property<Boolean> CALLS;
    /**
     * Lists the properties in table column order.
     */
    public static final IProperty[] ALL_COLUMNS;
    /**
     * Set once in the constructor; INSERT_DATE's converter getter reads it back from the
     * registered adapter instance.
     */
    private final DateConverter dateConverter;

    /**
     * Takes the Date converter registered in the holder; the cast requires that converter to be a
     * DateConverter.
     */
    public IgnoreNumberAdapter(DatabaseHolder holder, DatabaseDefinition database) {
        super(database);
        this.dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    /**
     * Returns the model's boxed id as is, which may be null.
     */
    public final Number getId(CallState model) {
        return model.id;
    }

    public final CallState newInstance() {
        return new CallState();
    }

    /**
     * Fills all eight placeholders of the compiled insert: _id at 1, then the other seven at 2 to
     * 8 by passing startIndex 1.
     */
    public final void bindIdAndValues(DatabaseStatement statement, CallState model) {
        statement.bindNumberOrNull(1, model.id);
        this.bindValuesAt(statement, model, 1);
    }

    /**
     * Binds the seven non-id columns at startIndex+1 to startIndex+7, so startIndex 0 fills the
     * plain insert's seven placeholders. A null createdAt binds SQL NULL, and the two flags are
     * written as 1 or 0, never null.
     */
    public final void bindValuesAt(DatabaseStatement statement, CallState model, int startIndex) {
        statement.bindStringOrNull(startIndex + 1, model.phoneNumber);
        statement.bindStringOrNull(startIndex + 2, model.key);
        statement.bindStringOrNull(startIndex + 3, model.name);
        statement.bindStringOrNull(startIndex + 4, model.contactUri);
        statement.bindNumberOrNull(startIndex + 5, model.createdAt != null ? this.dateConverter.getDBValue(model.createdAt) : null);
        statement.bindLong(startIndex + 6, model.synced ? 1L : 0L);
        statement.bindLong(startIndex + 7, model.enabled ? 1L : 0L);
    }

    /**
     * Reads columns by name, so their order in the cursor does not matter. A missing or NULL sms
     * or calls column reads as false, and a missing or NULL insert_date is handed to the converter
     * as null.
     */
    public final void readRow(FlowCursor cursor, CallState model) {
        model.id = cursor.getLongOrDefault("_id", (Long)null);
        model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
        model.key = cursor.getStringOrDefault("phoneNumber9digits");
        model.name = cursor.getStringOrDefault("name");
        model.contactUri = cursor.getStringOrDefault("contactUri");
        int index = cursor.getColumnIndex("insert_date");
        model.createdAt = index != -1 && !cursor.isNull(index) ? this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(index))) : this.dateConverter.getModelValue((Long)null);
        index = cursor.getColumnIndex("sms");
        if (index != -1 && !cursor.isNull(index)) {
            model.synced = cursor.getBoolean(index);
        } else {
            model.synced = false;
        }

        index = cursor.getColumnIndex("calls");
        if (index != -1 && !cursor.isNull(index)) {
            model.enabled = cursor.getBoolean(index);
        } else {
            model.enabled = false;
        }
    }

    /**
     * Stores the id the database assigned; id must be non-null because it is unboxed.
     */
    public final void setId(CallState model, Number id) {
        model.id = id.longValue();
    }

    /**
     * An id of zero or below gives false without a query; any other id, null included, counts rows
     * matching buildIdQuery. Example: id 7 runs the count, while id 0 returns false.
     */
    public final boolean existsInDatabase(CallState model, DatabaseWrapper wrapper) {
        return (model.id != null && model.id > 0L || model.id == null) && SQLite.selectCountOf().from(CallState.class).where(this.buildIdQuery(model)).hasData(wrapper);
    }

    /**
     * Matches on _id alone, the table's primary key.
     */
    public final OperatorGroup buildIdQuery(CallState model) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(ID.eq(model.id));
        return condition;
    }

    /**
     * Nine placeholders: the eight SET values in table order, then the same id again for WHERE, so
     * the update never changes the row's key.
     */
    public final void bindUpdateValues(DatabaseStatement statement, CallState model) {
        statement.bindNumberOrNull(1, model.id);
        statement.bindStringOrNull(2, model.phoneNumber);
        statement.bindStringOrNull(3, model.key);
        statement.bindStringOrNull(4, model.name);
        statement.bindStringOrNull(5, model.contactUri);
        statement.bindNumberOrNull(6, model.createdAt != null ? this.dateConverter.getDBValue(model.createdAt) : null);
        statement.bindLong(7, model.synced ? 1L : 0L);
        statement.bindLong(8, model.enabled ? 1L : 0L);
        statement.bindNumberOrNull(9, model.id);
    }

    /**
     * The Object overrides below cast to CallState before delegating, so passing any other type
     * throws ClassCastException.
     */
    @Override
    public final Number getAutoIncrementingId(Object model) {
        return this.getId((CallState)model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Object model) {
        this.bindIdAndValues(statement, (CallState)model);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        this.bindUpdateValues(statement, (CallState)model);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        this.bindIdOnly(statement, (CallState)model);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, Object model, int start) {
        this.bindValuesAt(statement, (CallState)model, start);
    }

    /**
     * The delete statement has a single placeholder, the id.
     */
    public final void bindIdOnly(DatabaseStatement statement, CallState model) {
        statement.bindNumberOrNull(1, model.id);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Object model) {
        return this.buildIdQuery((CallState)model);
    }

    @Override
    public final boolean exists(Object model, DatabaseWrapper wrapper) {
        return this.existsInDatabase((CallState)model, wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Object model) {
        this.readRow(cursor, (CallState)model);
    }

    @Override
    public final void updateAutoIncrement(Object model, Number id) {
        this.setId((CallState)model, id);
    }

    /**
     * A saver for an auto-increment key; a freshly assigned id is written back through
     * updateAutoIncrement.
     */
    @Override
    public final ModelSaver<CallState> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final Class<CallState> getModelClass() {
        return CallState.class;
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT lets SQLite assign _id, and IF NOT EXISTS makes the statement a no-op when
        // the table is already there.
        return "CREATE TABLE IF NOT EXISTS `IGNORE_NUMBERS`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `phoneNumber9digits` TEXT, `name` TEXT, `contactUri` TEXT, `insert_date` INTEGER, `sms` INTEGER, `calls` INTEGER)";
    }

    @Override
    public final String getTableName() {
        return "`IGNORE_NUMBERS`";
    }

    /**
     * Leaves out _id so SQLite picks it; its seven placeholders match bindValuesAt with startIndex
     * 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `IGNORE_NUMBERS`(`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`insert_date`,`sms`,`calls`) VALUES (?,?,?,?,?,?,?)";
    }

    /**
     * Includes _id; its eight placeholders match bindIdAndValues.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `IGNORE_NUMBERS`(`_id`,`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`insert_date`,`sms`,`calls`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `IGNORE_NUMBERS` SET `_id`=?,`phoneNumber`=?,`phoneNumber9digits`=?,`name`=?,`contactUri`=?,`insert_date`=?,`sms`=?,`calls`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `IGNORE_NUMBERS` WHERE `_id`=?";
    }

    static {
        // Each property name is the raw column name used in the SQL strings.
        ID = new Property(CallState.class, "_id");
        PHONE_NUMBER = new Property(CallState.class, "phoneNumber");
        PHONE_NUMBER_9_DIGITS = new Property(CallState.class, "phoneNumber9digits");
        NAME = new Property(CallState.class, "name");
        CONTACT_URI = new Property(CallState.class, "contactUri");
        // The converter is looked up lazily through the adapter registered for the table, because
        // a static field cannot reach an instance's dateConverter directly.
        INSERT_DATE = new TypeConvertedProperty(CallState.class, "insert_date", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> table) {
                return ((IgnoreNumberAdapter) FlowManager.getInstanceAdapter(table)).dateConverter;
            }
        });
        SMS = new Property(CallState.class, "sms");
        CALLS = new Property(CallState.class, "calls");
        ALL_COLUMNS = new IProperty[]{ID, PHONE_NUMBER, PHONE_NUMBER_9_DIGITS, NAME, CONTACT_URI, INSERT_DATE, SMS, CALLS};
    }
}
