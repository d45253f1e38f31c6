/*
 * Reads and writes AppDataUsageSend models against the APP_DATA_USAGE_SEND table through DBFlow;
 * the table holds an auto-increment _id plus the USAGE and APP_UID integers. fromCursor copies
 * cursor rows into a model. Model fields are bound to the placeholders of the insert, update and
 * delete strings defined at the end, and the Object overrides cast to the model type and delegate.
 * A change to any SQL string needs the matching binder changed too, since bindValues, bindWithId,
 * bindAllFields and bindId each assume its exact placeholder layout.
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
 * DBFlow adapter for the {@code APP_DATA_USAGE_SEND} table.
 */
public final class AppDataUsageSendAdapter extends ModelAdapter {

    /**
     * Column handles tied to AppDataUsageSend; only id takes part in a query here, via
     * buildIdCondition.
     */
    public static final Property<Long> id = new Property<>(AppDataUsageSend.class, "_id");
    public static final Property<Long> usage = new Property<>(AppDataUsageSend.class, "USAGE");
    public static final Property<Integer> appUid = new Property<>(AppDataUsageSend.class, "APP_UID");
    /**
     * Listed in the same order as the table's columns.
     */
    public static final IProperty[] columns = new IProperty[]{id, usage, appUid};

    /**
     * Passes the database definition on to ModelAdapter as is.
     */
    public AppDataUsageSendAdapter(DatabaseDefinition c) {
        super(c);
    }

    /**
     * Stores an id handed back as a Number, narrowed with longValue; reached through
     * updateAutoIncrement.
     */
    public final void setId(AppDataUsageSend appDataUsageSend, Number number) {
        appDataUsageSend.id = number.longValue();
    }

    /**
     * Null is the default for each column, so a NULL USAGE or APP_UID stays null in the model.
     */
    public final void fromCursor(FlowCursor cursor, AppDataUsageSend appDataUsageSend) {
        appDataUsageSend.id = cursor.getLongOrDefault("_id", (Long) null);
        appDataUsageSend.usage = cursor.getLongOrDefault("USAGE", (Long) null);
        appDataUsageSend.appUid = cursor.getIntOrDefault("APP_UID", (Integer) null);
    }

    /**
     * A row can only exist when the id is unset or positive; otherwise the table is queried by id.
     */
    public final boolean exists(AppDataUsageSend appDataUsageSend, DatabaseWrapper wrapper) {
        // A negative or zero id returns false at once; an id of 3 returns whether the count for
        // _id = 3 has data.
        return (appDataUsageSend.id != null && appDataUsageSend.id.longValue() > 0 || appDataUsageSend.id == null) && SQLite.selectCountOf().from(AppDataUsageSend.class).where(buildIdCondition(appDataUsageSend)).hasData(wrapper);
    }

    /**
     * The id takes index 1, so usage and appUid land on indexes 2 and 3 as
     * getCompiledStatementQuery() expects.
     */
    public final void bindWithId(DatabaseStatement statement, AppDataUsageSend appDataUsageSend) {
        statement.bindNumberOrNull(1, appDataUsageSend.id);
        bindValues(statement, appDataUsageSend, 1);
    }

    /**
     * i is the index before the first value. 0 fills indexes 1–2 for getInsertStatementQuery(), and
     * 1 fills 2–3 after the id.
     */
    public final void bindValues(DatabaseStatement statement, AppDataUsageSend appDataUsageSend, int i) {
        statement.bindNumberOrNull(i + 1, appDataUsageSend.usage);
        statement.bindNumberOrNull(i + 2, appDataUsageSend.appUid);
    }

    /**
     * Binds the single placeholder of the DELETE statement.
     */
    public final void bindId(DatabaseStatement statement, AppDataUsageSend appDataUsageSend) {
        statement.bindNumberOrNull(1, appDataUsageSend.id);
    }

    /**
     * One ANDed comparison of _id with the model's id; used by exists and returned from
     * getPrimaryConditionClause.
     */
    public final OperatorGroup buildIdCondition(AppDataUsageSend appDataUsageSend) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(id.eq(appDataUsageSend.id));
        return condition;
    }

    /**
     * Indexes 1–3 fill the SET clause of getUpdateStatementQuery() and index 4 fills WHERE _id.
     */
    public final void bindAllFields(DatabaseStatement statement, AppDataUsageSend appDataUsageSend) {
        statement.bindNumberOrNull(1, appDataUsageSend.id);
        statement.bindNumberOrNull(2, appDataUsageSend.usage);
        statement.bindNumberOrNull(3, appDataUsageSend.appUid);
        statement.bindNumberOrNull(4, appDataUsageSend.id);
    }

    /**
     * Passes the id field back as is for getAutoIncrementingId.
     */
    public final Number getId(AppDataUsageSend appDataUsageSend) {
        return appDataUsageSend.id;
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindAllFields(statement, (AppDataUsageSend) model);
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int i) {
        bindValues(statement, (AppDataUsageSend) model, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        fromCursor(cursor, (AppDataUsageSend) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number number) {
        setId((AppDataUsageSend) model, number);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindId(statement, (AppDataUsageSend) model);
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return getId((AppDataUsageSend) model);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        bindWithId(statement, (AppDataUsageSend) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((AppDataUsageSend) model, wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return buildIdCondition((AppDataUsageSend) model);
    }

    @Override
    public final ModelSaver<AppDataUsageSend> createSingleModelSaver() {
        // Auto-increment saver from DBFlow, working with getAutoIncrementingId and
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getTableName() {
        return "`APP_DATA_USAGE_SEND`";
    }

    @Override
    public final String getCreationQuery() {
        // getInsertStatementQuery() leaves _id out so the database generates it.
        return "CREATE TABLE IF NOT EXISTS `APP_DATA_USAGE_SEND`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `USAGE` INTEGER, `APP_UID` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // bindValues with i = 0 fills these two slots, USAGE first and APP_UID second.
        return "INSERT INTO `APP_DATA_USAGE_SEND`(`USAGE`,`APP_UID`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // bindWithId fills the three slots, the id first.
        return "INSERT INTO `APP_DATA_USAGE_SEND`(`_id`,`USAGE`,`APP_UID`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // bindAllFields fills all four slots.
        return "UPDATE `APP_DATA_USAGE_SEND` SET `_id`=?,`USAGE`=?,`APP_UID`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Only the primary key selects the row.
        return "DELETE FROM `APP_DATA_USAGE_SEND` WHERE `_id`=?";
    }

    /**
     * Empty model returned by newInstance.
     */
    public final AppDataUsageSend newModel() {
        return new AppDataUsageSend();
    }

    @Override
    public final Class<AppDataUsageSend> getModelClass() {
        // The same class that every Property above names.
        return AppDataUsageSend.class;
    }
}
