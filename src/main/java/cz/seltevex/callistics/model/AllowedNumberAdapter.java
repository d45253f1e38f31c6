/*
 * Maps ContactRecord objects to rows of the ALLOWED_NUMBER table for DBFlow. The six static
 * Property objects name the columns. The typed methods read a cursor row into a record and bind a
 * record's fields to the placeholders of the SQL strings returned below, and the Object overrides
 * cast the model and forward to them. Each binder's index layout must follow its SQL string:
 * bindValues serves the insert without _id, bindWithId the insert with _id, bindAllFields the
 * update and bindId the delete. The record's key field is stored in phoneNumber9digits, and its
 * data id in GROUP_ID.
 */
package cz.seltevex.callistics.model;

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
 * DBFlow adapter for the {@code ALLOWED_NUMBER} table.
 */
public final class AllowedNumberAdapter extends ModelAdapter {

    /**
     * Each Property pairs the ContactRecord class with a column name; id is the only one used in a
     * query here, through buildIdCondition.
     */
    public static final Property<Long> id = new Property<>(ContactRecord.class, "_id");
    public static final Property<String> phoneNumber = new Property<>(ContactRecord.class, "phoneNumber");
    public static final Property<String> phoneNumberNineDigits = new Property<>(ContactRecord.class, "phoneNumber9digits");
    public static final Property<String> name = new Property<>(ContactRecord.class, "name");
    public static final Property<String> contactUri = new Property<>(ContactRecord.class, "contactUri");
    public static final Property<Long> groupId = new Property<>(ContactRecord.class, "GROUP_ID");
    /**
     * Lists the six properties in the same order as the columns of the CREATE TABLE statement.
     */
    public static final IProperty[] columns = new IProperty[]{id, phoneNumber, phoneNumberNineDigits, name, contactUri, groupId};

    /**
     * Passes the database definition straight to ModelAdapter.
     */
    public AllowedNumberAdapter(DatabaseDefinition c) {
        super(c);
    }

    /**
     * Accepts the id as any Number and converts it with longValue; updateAutoIncrement routes
     * here.
     */
    public final void setId(ContactRecord contactRecord, Number number) {
        contactRecord.id = number.longValue();
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter. _id falls back to
     * null, the text columns use the single-argument getters, and the GROUP_ID value is boxed
     * before it reaches setDataId.
     */
    public final void fromCursor(FlowCursor cursor, ContactRecord contactRecord) {
        contactRecord.id = cursor.getLongOrDefault("_id", (Long) null);
        contactRecord.phoneNumber = cursor.getStringOrDefault("phoneNumber");
        contactRecord.key = cursor.getStringOrDefault("phoneNumber9digits");
        contactRecord.name = cursor.getStringOrDefault("name");
        contactRecord.contactUri = cursor.getStringOrDefault("contactUri");
        contactRecord.setDataId(Long.valueOf(cursor.getLongOrDefault("GROUP_ID")));
    }

    /**
     * A row can only exist when the id is unset or positive; otherwise the table is queried by id.
     */
    public final boolean exists(ContactRecord contactRecord, DatabaseWrapper wrapper) {
        // For an id of 0 or -5 the first part is false, so false comes back without running the
        // count query; for an id of 7 the result is whether a row with _id = 7 exists.
        return (contactRecord.id != null && contactRecord.id.longValue() > 0 || contactRecord.id == null) && SQLite.selectCountOf().from(ContactRecord.class).where(buildIdCondition(contactRecord)).hasData(wrapper);
    }

    /**
     * _id is bound at index 1, and the other five values shift to indexes 2–6 to match the
     * explicit-id insert in getCompiledStatementQuery().
     */
    public final void bindWithId(DatabaseStatement statement, ContactRecord contactRecord) {
        statement.bindNumberOrNull(1, contactRecord.id);
        bindValues(statement, contactRecord, 1);
    }

    /**
     * i is the index just before the first value. With 0 it binds indexes 1–5 for
     * getInsertStatementQuery(), and with 1 it binds 2–6 for bindWithId.
     */
    public final void bindValues(DatabaseStatement statement, ContactRecord contactRecord, int i) {
        statement.bindStringOrNull(i + 1, contactRecord.phoneNumber);
        statement.bindStringOrNull(i + 2, contactRecord.key);
        statement.bindStringOrNull(i + 3, contactRecord.name);
        statement.bindStringOrNull(i + 4, contactRecord.contactUri);
        // bindLong takes a primitive, so getDataId() is unboxed here, unlike the other fields,
        // which go through the null-tolerant bind calls.
        statement.bindLong(i + 5, contactRecord.getDataId().longValue());
    }

    /**
     * Fills the single placeholder of getDeleteStatementQuery().
     */
    public final void bindId(DatabaseStatement statement, ContactRecord contactRecord) {
        statement.bindNumberOrNull(1, contactRecord.id);
    }

    /**
     * Matches _id to the model's id. exists uses it, and getPrimaryConditionClause() returns it.
     */
    public final OperatorGroup buildIdCondition(ContactRecord contactRecord) {
        // Starts an empty clause and ANDs in one condition, _id equal to the model's id.
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(id.eq(contactRecord.id));
        return condition;
    }

    /**
     * Binds the UPDATE in getUpdateStatementQuery(). Indexes 1–6 are the SET values and index 7 is
     * the WHERE _id, so the id is bound twice.
     */
    public final void bindAllFields(DatabaseStatement statement, ContactRecord contactRecord) {
        statement.bindNumberOrNull(1, contactRecord.id);
        statement.bindStringOrNull(2, contactRecord.phoneNumber);
        statement.bindStringOrNull(3, contactRecord.key);
        statement.bindStringOrNull(4, contactRecord.name);
        statement.bindStringOrNull(5, contactRecord.contactUri);
        statement.bindLong(6, contactRecord.getDataId().longValue());
        statement.bindNumberOrNull(7, contactRecord.id);
    }

    /**
     * Returns the id field as stored; getAutoIncrementingId reads it through here.
     */
    public final Number getId(ContactRecord contactRecord) {
        return contactRecord.id;
    }

    /**
     * The overrides below only cast the model and forward to the typed methods above.
     */
    @Override
    public Object newInstance() {
        return newModel();
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindAllFields(statement, (ContactRecord) model);
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int i) {
        bindValues(statement, (ContactRecord) model, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        fromCursor(cursor, (ContactRecord) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number number) {
        setId((ContactRecord) model, number);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindId(statement, (ContactRecord) model);
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return getId((ContactRecord) model);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        bindWithId(statement, (ContactRecord) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((ContactRecord) model, wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return buildIdCondition((ContactRecord) model);
    }

    @Override
    public final ModelSaver<ContactRecord> createSingleModelSaver() {
        // DBFlow's saver for models with an auto-increment key, which works through
        // getAutoIncrementingId and updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name the same way as in the SQL strings below.
        return "`ALLOWED_NUMBER`";
    }

    @Override
    public final String getCreationQuery() {
        // _id is AUTOINCREMENT. getInsertStatementQuery() leaves it out so SQLite assigns it, while
        // getCompiledStatementQuery() and getUpdateStatementQuery() supply it explicitly.
        return "CREATE TABLE IF NOT EXISTS `ALLOWED_NUMBER`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `phoneNumber9digits` TEXT, `name` TEXT, `contactUri` TEXT, `GROUP_ID` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Five placeholders, filled by bindValues with i = 0: phoneNumber at 1 through GROUP_ID at
        // 5.
        return "INSERT INTO `ALLOWED_NUMBER`(`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`GROUP_ID`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Six placeholders, filled by bindWithId: _id at 1 and the other columns at 2–6.
        return "INSERT INTO `ALLOWED_NUMBER`(`_id`,`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`GROUP_ID`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Seven placeholders in total, all filled by bindAllFields.
        return "UPDATE `ALLOWED_NUMBER` SET `_id`=?,`phoneNumber`=?,`phoneNumber9digits`=?,`name`=?,`contactUri`=?,`GROUP_ID`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Selects the row by primary key only; bindId supplies the value.
        return "DELETE FROM `ALLOWED_NUMBER` WHERE `_id`=?";
    }

    /**
     * Returns a new, empty ContactRecord; newInstance forwards here.
     */
    public final ContactRecord newModel() {
        return new ContactRecord();
    }

    @Override
    public final Class<ContactRecord> getModelClass() {
        // Names the model type this adapter serves, the same class every Property above is
        // declared against.
        return ContactRecord.class;
    }
}
