/*
 * Maps NumberGroup objects to the NUMBERS_GROUP table through DBFlow's ModelAdapter hooks: the
 * untyped overrides cast to NumberGroup and forward to typed helpers that bind placeholders or
 * read cursor rows. Columns appear as _id, TITLE and ACTIVE in that order everywhere, so the SQL
 * strings, binders, readRow and ALL_COLUMNS must change together. ACTIVE goes through the Boolean
 * converter taken from the DatabaseHolder, and ids come from the AUTOINCREMENT key.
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

public final class NumberGroupAdapter extends ModelAdapter {
    public static final Property<Long> ID;
    public static final Property<String> TITLE;
    public static final TypeConvertedProperty<Integer, Boolean> ACTIVE;
    public static final IProperty[] ALL_COLUMNS;
    /**
     * Converts the nullable active flag to and from an Integer; it is set once in the constructor
     * and also read by ACTIVE's converter getter.
     */
    private final BooleanConverter activeConverter;

    public NumberGroupAdapter(DatabaseHolder holder, DatabaseDefinition database) {
        super(database);
        this.activeConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
    }

    public final Number getId(NumberGroup model) {
        return model.getId();
    }

    public final NumberGroup newInstance() {
        return new NumberGroup();
    }

    /**
     * Fills the compiled insert's three placeholders: the id at 1, then title and active at 2 and
     * 3.
     */
    public final void bindIdAndValues(DatabaseStatement statement, NumberGroup model) {
        statement.bindNumberOrNull(1, model.getId());
        this.bindValuesAt(statement, model, 1);
    }

    /**
     * With startIndex 0, title and active land on the plain insert's two placeholders. A null
     * active is bound as SQL NULL instead of being converted.
     */
    public final void bindValuesAt(DatabaseStatement statement, NumberGroup model, int startIndex) {
        statement.bindStringOrNull(startIndex + 1, model.getTitle());
        statement.bindNumberOrNull(startIndex + 2, model.getActive() != null ? this.activeConverter.getDBValue(model.getActive()) : null);
    }

    /**
     * Reads by column name; a missing or NULL ACTIVE is passed to the converter as null instead of
     * defaulting to false.
     */
    public final void readRow(FlowCursor cursor, NumberGroup model) {
        model.setId(cursor.getLongOrDefault("_id", (Long)null));
        model.setTitle(cursor.getStringOrDefault("TITLE"));
        int index = cursor.getColumnIndex("ACTIVE");
        model.setActive(index != -1 && !cursor.isNull(index) ? this.activeConverter.getModelValue(Integer.valueOf(cursor.getInt(index))) : this.activeConverter.getModelValue((Integer)null));
    }

    /**
     * Stores the database-assigned id; id must be non-null because it is unboxed.
     */
    public final void setId(NumberGroup model, Number id) {
        model.setId(Long.valueOf(id.longValue()));
    }

    /**
     * Zero or negative ids give false without a query; other ids, null included, run a count on
     * buildIdQuery. Example: id 3 queries, while id 0 returns false.
     */
    public final boolean existsInDatabase(NumberGroup model, DatabaseWrapper wrapper) {
        return (model.getId() != null && model.getId() > 0L || model.getId() == null) && SQLite.selectCountOf().from(NumberGroup.class).where(this.buildIdQuery(model)).hasData(wrapper);
    }

    public final OperatorGroup buildIdQuery(NumberGroup model) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(ID.eq(model.getId()));
        return condition;
    }

    /**
     * Four placeholders: _id, TITLE and ACTIVE for SET, then the same id for WHERE, so the update
     * never changes the row's key.
     */
    public final void bindUpdateValues(DatabaseStatement statement, NumberGroup model) {
        statement.bindNumberOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getTitle());
        statement.bindNumberOrNull(3, model.getActive() != null ? this.activeConverter.getDBValue(model.getActive()) : null);
        statement.bindNumberOrNull(4, model.getId());
    }

    @Override
    public final Number getAutoIncrementingId(Object model) {
        return this.getId((NumberGroup)model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Object model) {
        this.bindIdAndValues(statement, (NumberGroup)model);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        this.bindUpdateValues(statement, (NumberGroup)model);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        this.bindIdOnly(statement, (NumberGroup)model);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, Object model, int start) {
        this.bindValuesAt(statement, (NumberGroup)model, start);
    }

    /**
     * The delete statement has one placeholder, the id.
     */
    public final void bindIdOnly(DatabaseStatement statement, NumberGroup model) {
        statement.bindNumberOrNull(1, model.getId());
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Object model) {
        return this.buildIdQuery((NumberGroup)model);
    }

    @Override
    public final boolean exists(Object model, DatabaseWrapper wrapper) {
        return this.existsInDatabase((NumberGroup)model, wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Object model) {
        this.readRow(cursor, (NumberGroup)model);
    }

    @Override
    public final void updateAutoIncrement(Object model, Number id) {
        this.setId((NumberGroup)model, id);
    }

    /**
     * A saver for an auto-increment key; a fresh id is written back through updateAutoIncrement
     * and setId.
     */
    @Override
    public final ModelSaver<NumberGroup> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final Class<NumberGroup> getModelClass() {
        return NumberGroup.class;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op when the table already exists; ACTIVE is an INTEGER
        // because the converter stores the flag as a number.
        return "CREATE TABLE IF NOT EXISTS `NUMBERS_GROUP`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `TITLE` TEXT, `ACTIVE` INTEGER)";
    }

    @Override
    public final String getTableName() {
        return "`NUMBERS_GROUP`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits _id so SQLite assigns it, leaving two placeholders.
        return "INSERT INTO `NUMBERS_GROUP`(`TITLE`,`ACTIVE`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `NUMBERS_GROUP`(`_id`,`TITLE`,`ACTIVE`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `NUMBERS_GROUP` SET `_id`=?,`TITLE`=?,`ACTIVE`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NUMBERS_GROUP` WHERE `_id`=?";
    }

    static {
        ID = new Property(NumberGroup.class, "_id");
        TITLE = new Property(NumberGroup.class, "TITLE");
        // ACTIVE's converter is fetched lazily from the adapter instance registered for the table,
        // since the static field cannot reach activeConverter otherwise.
        ACTIVE = new TypeConvertedProperty(NumberGroup.class, "ACTIVE", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> table) {
                return ((NumberGroupAdapter) FlowManager.getInstanceAdapter(table)).activeConverter;
            }
        });
        // Kept in table column order.
        ALL_COLUMNS = new IProperty[]{ID, TITLE, ACTIVE};
    }
}
