/*
 * Maps WidgetColors to the WIDGET_COLORS table for DBFlow. It supplies the DDL and statements,
 * binds values by position, loads models from cursors and writes the generated id back. Unlike
 * SmsRecordTable, it reaches values through the model's getters and setters, and null colours stay
 * null in both directions.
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

public final class WidgetColorsTable extends ModelAdapter {

    public WidgetColorsTable(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final Class<WidgetColors> getModelClass() {
        return WidgetColors.class;
    }

    @Override
    public final String getTableName() {
        return "`WIDGET_COLORS`";
    }

    @Override
    public final String getCreationQuery() {
        // The widget id is stored in _id, which SQLite assigns through AUTOINCREMENT; the colour
        // and type columns are nullable.
        return "CREATE TABLE IF NOT EXISTS `WIDGET_COLORS`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `TEXT_COLOR` INTEGER, `BACKGROUND_COLOR` INTEGER, `WIDGET_TYPE` TEXT)";
    }

    public final static Property<Long> ID = new Property<>(WidgetColors.class, "_id");

    public final static Property<Integer> TEXT_COLOR = new Property<>(WidgetColors.class, "TEXT_COLOR");

    public final static Property<Integer> BACKGROUND_COLOR = new Property<>(WidgetColors.class, "BACKGROUND_COLOR");

    public final static Property<String> WIDGET_TYPE = new Property<>(WidgetColors.class, "WIDGET_TYPE");

    /**
     * Listed in the same order as the columns in the CREATE TABLE statement.
     */
    public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, TEXT_COLOR, BACKGROUND_COLOR, WIDGET_TYPE};

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out _id so that SQLite assigns it; bindValuesAt with start 0 fills positions 1 to
        // 3.
        return "INSERT INTO `WIDGET_COLORS`(`TEXT_COLOR`,`BACKGROUND_COLOR`,`WIDGET_TYPE`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // _id comes first of four placeholders, bound by bindToStatement.
        return "INSERT INTO `WIDGET_COLORS`(`_id`,`TEXT_COLOR`,`BACKGROUND_COLOR`,`WIDGET_TYPE`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // _id is in both SET and WHERE, so bindToUpdateStatement binds the widget id at positions
        // 1 and 5.
        return "UPDATE `WIDGET_COLORS` SET `_id`=?,`TEXT_COLOR`=?,`BACKGROUND_COLOR`=?,`WIDGET_TYPE`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `WIDGET_COLORS` WHERE `_id`=?";
    }

    @Override
    public final ModelSaver<WidgetColors> createSingleModelSaver() {
        // Uses the auto-increment saver, which goes with updateAutoIncrement below.
        return new AutoIncrementModelSaver<WidgetColors>();
    }

    public final void bindToStatement(DatabaseStatement statement, WidgetColors model) {
        // The widget id goes to position 1, and the colours and type then fill positions 2 to 4
        // through bindValuesAt with start 1.
        statement.bindNumberOrNull(1, model.getWidgetId());
        bindValuesAt(statement, model, 1);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        bindToStatement(statement, (WidgetColors) model);
    }

    public final void loadFromCursor(FlowCursor cursor, WidgetColors model) {
        // Each column, the id included, falls back to null when NULL, so a missing colour is not
        // turned into 0.
        model.setWidgetId(cursor.getLongOrDefault("_id", (Long) null));
        model.setTextColor(cursor.getIntOrDefault("TEXT_COLOR", (Integer) null));
        model.setBackgroundColor(cursor.getIntOrDefault("BACKGROUND_COLOR", (Integer) null));
        model.setWidgetType(cursor.getStringOrDefault("WIDGET_TYPE"));
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (WidgetColors) model);
    }

    public final void bindValuesAt(DatabaseStatement statement, WidgetColors model, int start) {
        // Binds the colours as numbers or NULL, so an unset colour is kept as NULL.
        statement.bindNumberOrNull(start + 1, model.getTextColor());
        statement.bindNumberOrNull(start + 2, model.getBackgroundColor());
        statement.bindStringOrNull(start + 3, model.getWidgetType());
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int start) {
        bindValuesAt(statement, (WidgetColors) model, start);
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, WidgetColors model) {
        // Order follows the UPDATE text: the id at 1, the values at 2 to 4, and the WHERE id at 5.
        statement.bindNumberOrNull(1, model.getWidgetId());
        statement.bindNumberOrNull(2, model.getTextColor());
        statement.bindNumberOrNull(3, model.getBackgroundColor());
        statement.bindStringOrNull(4, model.getWidgetType());
        statement.bindNumberOrNull(5, model.getWidgetId());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (WidgetColors) model);
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, WidgetColors model) {
        statement.bindNumberOrNull(1, model.getWidgetId());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (WidgetColors) model);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return primaryKeyCondition((WidgetColors) model);
    }

    public final void updateAutoIncrement(WidgetColors model, Number id) {
        // Copies the row id that SQLite generated into widgetId.
        model.setWidgetId(id.longValue());
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        updateAutoIncrement((WidgetColors) model, id);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    public final WidgetColors createModel() {
        return new WidgetColors();
    }

    public final boolean exists(WidgetColors model, DatabaseWrapper wrapper) {
        // Ids of zero or below return false without a query; a null or positive id runs a count
        // query on _id.
        return (((model.getWidgetId() != null && model.getWidgetId() > 0) || model.getWidgetId() == null) && SQLite.selectCountOf().from(WidgetColors.class).where(primaryKeyCondition(model)).hasData(wrapper));
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((WidgetColors) model, wrapper);
    }

    public final OperatorGroup primaryKeyCondition(WidgetColors model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key is _id alone, taken from widgetId.
        clause.and(ID.eq(model.getWidgetId()));
        return clause;
    }

    public final Number getAutoIncrementId(WidgetColors model) {
        return model.getWidgetId();
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return getAutoIncrementId((WidgetColors) model);
    }
}
