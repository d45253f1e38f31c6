/*
 * Maps AppDataUsageReceived objects to rows of the APP_DATA_USAGE_RECEIVED table for DBFlow, with
 * the columns _id, USAGE and APP_UID. The typed methods turn a cursor row into a model and bind a
 * model's fields to the placeholders of the SQL strings further down, and the Object overrides
 * cast the model and forward to them. Each binder's indexes must line up with its SQL string:
 * bindValues with the insert that leaves out _id, bindWithId with the insert that includes it,
 * bindAllFields with the update and bindId with the delete. All three values are nullable numbers,
 * so every bind uses bindNumberOrNull.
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
 * DBFlow adapter for the {@code APP_DATA_USAGE_RECEIVED} table.
 */
public final class AppDataUsageReceivedAdapter extends ModelAdapter {

    /**
     * Typed column handles for the three columns; buildIdCondition uses id to build its WHERE
     * clause.
     */
    public static final Property<Long> id = new Property<>(AppDataUsageReceived.class, "_id");
    public static final Property<Long> usage = new Property<>(AppDataUsageReceived.class, "USAGE");
    public static final Property<Integer> appUid = new Property<>(AppDataUsageReceived.class, "APP_UID");
    /**
     * Same order as the columns in the CREATE TABLE statement.
     */
    public static final IProperty[] columns = new IProperty[]{id, usage, appUid};

    /**
     * Hands the database definition to ModelAdapter unchanged.
     */
    public AppDataUsageReceivedAdapter(DatabaseDefinition c) {
        super(c);
    }

    /**
     * Called through updateAutoIncrement with the id the database assigned; any Number type is
     * converted via longValue.
     */
    public final void setId(AppDataUsageReceived appDataUsageReceived, Number number) {
        appDataUsageReceived.id = number.longValue();
    }

    /**
     * Each column falls back to null, so a row with no USAGE or APP_UID value leaves those fields
     * null rather than zero.
     */
    public final void fromCursor(FlowCursor cursor, AppDataUsageReceived appDataUsageReceived) {
        appDataUsageReceived.id = cursor.getLongOrDefault("_id", (Long) null);
        appDataUsageReceived.usage = cursor.getLongOrDefault("USAGE", (Long) null);
        appDataUsageReceived.appUid = cursor.getIntOrDefault("APP_UID", (Integer) null);
    }

    /**
     * A row can only exist when the id is unset or positive; otherwise the table is queried by id.
     */
    public final boolean exists(AppDataUsageReceived appDataUsageReceived, DatabaseWrapper wrapper) {
        // With an id of 0 or below the count query is skipped and false is returned; with an id of
        // 12 the answer is whether a row has _id = 12.
        return (appDataUsageReceived.id != null && appDataUsageReceived.id.longValue() > 0 || appDataUsageReceived.id == null) && SQLite.selectCountOf().from(AppDataUsageReceived.class).where(buildIdCondition(appDataUsageReceived)).hasData(wrapper);
    }

    /**
     * _id goes to index 1 and USAGE and APP_UID to 2 and 3, matching the explicit-id insert in
     * getCompiledStatementQuery().
     */
    public final void bindWithId(DatabaseStatement statement, AppDataUsageReceived appDataUsageReceived) {
        statement.bindNumberOrNull(1, appDataUsageReceived.id);
        bindValues(statement, appDataUsageReceived, 1);
    }

    /**
     * i is the index before the first value. With 0 it binds indexes 1–2 for
     * getInsertStatementQuery(), and with 1 it binds 2–3 after the id.
     */
    public final void bindValues(DatabaseStatement statement, AppDataUsageReceived appDataUsageReceived, int i) {
        statement.bindNumberOrNull(i + 1, appDataUsageReceived.usage);
        statement.bindNumberOrNull(i + 2, appDataUsageReceived.appUid);
    }

    /**
     * Fills the one placeholder of getDeleteStatementQuery().
     */
    public final void bindId(DatabaseStatement statement, AppDataUsageReceived appDataUsageReceived) {
        statement.bindNumberOrNull(1, appDataUsageReceived.id);
    }

    /**
     * An empty clause with one ANDed condition, _id equal to the model's id; exists queries with
     * it and getPrimaryConditionClause returns it.
     */
    public final OperatorGroup buildIdCondition(AppDataUsageReceived appDataUsageReceived) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(id.eq(appDataUsageReceived.id));
        return condition;
    }

    /**
     * Binds the UPDATE in getUpdateStatementQuery(). Indexes 1–3 are the SET values and index 4 is
     * the WHERE _id.
     */
    public final void bindAllFields(DatabaseStatement statement, AppDataUsageReceived appDataUsageReceived) {
        statement.bindNumberOrNull(1, appDataUsageReceived.id);
        statement.bindNumberOrNull(2, appDataUsageReceived.usage);
        statement.bindNumberOrNull(3, appDataUsageReceived.appUid);
        statement.bindNumberOrNull(4, appDataUsageReceived.id);
    }

    /**
     * Returns the id field unchanged; getAutoIncrementingId forwards here.
     */
    public final Number getId(AppDataUsageReceived appDataUsageReceived) {
        return appDataUsageReceived.id;
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindAllFields(statement, (AppDataUsageReceived) model);
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int i) {
        bindValues(statement, (AppDataUsageReceived) model, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        fromCursor(cursor, (AppDataUsageReceived) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number number) {
        setId((AppDataUsageReceived) model, number);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindId(statement, (AppDataUsageReceived) model);
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return getId((AppDataUsageReceived) model);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        bindWithId(statement, (AppDataUsageReceived) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((AppDataUsageReceived) model, wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return buildIdCondition((AppDataUsageReceived) model);
    }

    @Override
    public final ModelSaver<AppDataUsageReceived> createSingleModelSaver() {
        // DBFlow's saver for auto-increment keys, which relies on getAutoIncrementingId and
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getTableName() {
        return "`APP_DATA_USAGE_RECEIVED`";
    }

    @Override
    public final String getCreationQuery() {
        // getInsertStatementQuery() omits _id so SQLite assigns it through AUTOINCREMENT.
        return "CREATE TABLE IF NOT EXISTS `APP_DATA_USAGE_RECEIVED`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `USAGE` INTEGER, `APP_UID` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Two placeholders, filled by bindValues with i = 0: USAGE at 1 and APP_UID at 2.
        return "INSERT INTO `APP_DATA_USAGE_RECEIVED`(`USAGE`,`APP_UID`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Three placeholders, filled by bindWithId: _id at 1, then USAGE and APP_UID.
        return "INSERT INTO `APP_DATA_USAGE_RECEIVED`(`_id`,`USAGE`,`APP_UID`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Four placeholders; bindAllFields puts the id at both 1 and 4.
        return "UPDATE `APP_DATA_USAGE_RECEIVED` SET `_id`=?,`USAGE`=?,`APP_UID`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Removes a row by _id only.
        return "DELETE FROM `APP_DATA_USAGE_RECEIVED` WHERE `_id`=?";
    }

    /**
     * Returns a new, empty model; newInstance forwards here.
     */
    public final AppDataUsageReceived newModel() {
        return new AppDataUsageReceived();
    }

    @Override
    public final Class<AppDataUsageReceived> getModelClass() {
        // Matches the class every Property above is declared against.
        return AppDataUsageReceived.class;
    }
}
