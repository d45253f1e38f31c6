/*
 * Maps SmsRecord to the SMS SQLite table for DBFlow: it supplies the table DDL and statements,
 * binds fields to parameters by position, fills records from cursors and writes the generated row
 * id back. The phoneNumber9digits column holds the record's key, dayTime its timestamp and simId
 * its position. A null SMS count is written as 1 and a NULL column is read back as 1.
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

public final class SmsRecordTable extends ModelAdapter {

    public SmsRecordTable(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final Class<SmsRecord> getModelClass() {
        return SmsRecord.class;
    }

    @Override
    public final String getTableName() {
        return "`SMS`";
    }

    @Override
    public final String getCreationQuery() {
        // _id is AUTOINCREMENT and set by SQLite; the other columns are nullable and have no
        // defaults.
        return "CREATE TABLE IF NOT EXISTS `SMS`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `phoneNumber9digits` TEXT, `name` TEXT, `contactUri` TEXT, `dayTime` INTEGER, `type` INTEGER, `simId` INTEGER, `number_of_sms` INTEGER)";
    }

    /**
     * Typed column handles for building query conditions, such as ID.eq(...) in
     * primaryKeyCondition.
     */
    public final static Property<Long> ID = new Property<>(SmsRecord.class, "_id");

    public final static Property<String> PHONE_NUMBER = new Property<>(SmsRecord.class, "phoneNumber");

    public final static Property<String> PHONE_NUMBER_9_DIGITS = new Property<>(SmsRecord.class, "phoneNumber9digits");

    public final static Property<String> NAME = new Property<>(SmsRecord.class, "name");

    public final static Property<String> CONTACT_URI = new Property<>(SmsRecord.class, "contactUri");

    public final static Property<Long> DAY_TIME = new Property<>(SmsRecord.class, "dayTime");

    public final static Property<Integer> TYPE = new Property<>(SmsRecord.class, "type");

    public final static Property<Integer> SIM_ID = new Property<>(SmsRecord.class, "simId");

    public final static Property<Long> NUMBER_OF_SMS = new Property<>(SmsRecord.class, "number_of_sms");

    /**
     * Listed in the same order as the columns in the CREATE TABLE statement.
     */
    public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, PHONE_NUMBER, PHONE_NUMBER_9_DIGITS, NAME, CONTACT_URI, DAY_TIME, TYPE, SIM_ID, NUMBER_OF_SMS};

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out _id so that SQLite assigns it. Its eight placeholders are filled by
        // bindValuesAt with start 0, which gives positions 1 to 8.
        return "INSERT INTO `SMS`(`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`number_of_sms`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // _id is the first of nine placeholders here; bindToStatement fills it before the other
        // columns.
        return "INSERT INTO `SMS`(`_id`,`phoneNumber`,`phoneNumber9digits`,`name`,`contactUri`,`dayTime`,`type`,`simId`,`number_of_sms`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // _id appears in both SET and WHERE, which gives ten placeholders; bindToUpdateStatement
        // binds the id at positions 1 and 10.
        return "UPDATE `SMS` SET `_id`=?,`phoneNumber`=?,`phoneNumber9digits`=?,`name`=?,`contactUri`=?,`dayTime`=?,`type`=?,`simId`=?,`number_of_sms`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SMS` WHERE `_id`=?";
    }

    @Override
    public final ModelSaver<SmsRecord> createSingleModelSaver() {
        // Uses the auto-increment saver, which goes with the updateAutoIncrement methods below.
        return new AutoIncrementModelSaver<SmsRecord>();
    }

    public final void bindToStatement(DatabaseStatement statement, SmsRecord model) {
        // Binds _id at position 1, then calls bindValuesAt with start 1, so the remaining eight
        // columns go to positions 2 to 9 of the compiled insert.
        statement.bindNumberOrNull(1, model.id);
        bindValuesAt(statement, model, 1);
    }

    /**
     * The Object overloads cast to SmsRecord, so any other model type throws ClassCastException.
     */
    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        bindToStatement(statement, (SmsRecord) model);
    }

    public final void loadFromCursor(FlowCursor cursor, SmsRecord model) {
        // A NULL _id stays null instead of 0. The key, timestamp and position come from columns
        // with different names: phoneNumber9digits, dayTime and simId.
        model.id = cursor.getLongOrDefault("_id", (Long) null);
        model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
        model.key = cursor.getStringOrDefault("phoneNumber9digits");
        model.name = cursor.getStringOrDefault("name");
        model.contactUri = cursor.getStringOrDefault("contactUri");
        model.timestamp = cursor.getLongOrDefault("dayTime");
        model.type = cursor.getIntOrDefault("type");
        model.position = cursor.getIntOrDefault("simId");
        // A NULL count becomes 1, the same fallback used when binding.
        model.numberOfSms = cursor.getLongOrDefault("number_of_sms", 1L);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (SmsRecord) model);
    }

    /**
     * Writes the eight non-id columns at start+1 to start+8. The order must match the column lists
     * in both insert statements.
     */
    public final void bindValuesAt(DatabaseStatement statement, SmsRecord model, int start) {
        statement.bindStringOrNull(start + 1, model.phoneNumber);
        statement.bindStringOrNull(start + 2, model.key);
        statement.bindStringOrNull(start + 3, model.name);
        statement.bindStringOrNull(start + 4, model.contactUri);
        statement.bindLong(start + 5, model.timestamp);
        statement.bindLong(start + 6, model.type);
        statement.bindLong(start + 7, model.position);
        // A null count is stored as 1, so the column never gets NULL from this path.
        if (model.numberOfSms != null) {
            statement.bindLong(start + 8, model.numberOfSms);
        } else {
            statement.bindLong(start + 8, (long) 1);
        }
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int start) {
        bindValuesAt(statement, (SmsRecord) model, start);
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, SmsRecord model) {
        // Order follows the UPDATE text: the id at 1, the columns at 2 to 9, and the WHERE id
        // again at 10.
        statement.bindNumberOrNull(1, model.id);
        statement.bindStringOrNull(2, model.phoneNumber);
        statement.bindStringOrNull(3, model.key);
        statement.bindStringOrNull(4, model.name);
        statement.bindStringOrNull(5, model.contactUri);
        statement.bindLong(6, model.timestamp);
        statement.bindLong(7, model.type);
        statement.bindLong(8, model.position);
        if (model.numberOfSms != null) {
            statement.bindLong(9, model.numberOfSms);
        } else {
            statement.bindLong(9, (long) 1);
        }
        statement.bindNumberOrNull(10, model.id);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (SmsRecord) model);
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, SmsRecord model) {
        statement.bindNumberOrNull(1, model.id);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (SmsRecord) model);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return primaryKeyCondition((SmsRecord) model);
    }

    public final void updateAutoIncrement(SmsRecord model, Number id) {
        // Stores the row id that SQLite generated on the record.
        model.id = id.longValue();
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        updateAutoIncrement((SmsRecord) model, id);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    public final SmsRecord createModel() {
        return new SmsRecord();
    }

    public final boolean exists(SmsRecord model, DatabaseWrapper wrapper) {
        // The id test is false only for ids of zero or below, which return false without a query.
        // A null or positive id runs a count query on _id.
        return (((model.id != null && model.id > 0) || model.id == null) && SQLite.selectCountOf().from(SmsRecord.class).where(primaryKeyCondition(model)).hasData(wrapper));
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((SmsRecord) model, wrapper);
    }

    public final OperatorGroup primaryKeyCondition(SmsRecord model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key is _id alone.
        clause.and(ID.eq(model.id));
        return clause;
    }

    public final Number getAutoIncrementId(SmsRecord model) {
        return model.id;
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return getAutoIncrementId((SmsRecord) model);
    }
}
