/*
 * DBFlow model adapter that stores CallDetails objects in the SkuDetail table, whose column names
 * differ from the accessors: productId holds note, title holds contactName, description holds
 * phoneNumber, isSubscription holds spam, currency holds carrier, priceValue holds duration,
 * priceText holds location and active holds hidden. The two Boolean fields pass through the
 * database's BooleanConverter, which is taken from the DatabaseHolder at construction. The note
 * value is the primary key and drives update, delete, exists and the WHERE clause. Each Object
 * override casts and then delegates to a typed final method.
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class SkuDetailAdapter extends ModelAdapter {
    public static final Property<String> productIdColumn = new Property(CallDetails.class, "productId");
    public static final Property<String> titleColumn = new Property(CallDetails.class, "title");
    public static final Property<String> descriptionColumn = new Property(CallDetails.class, "description");
    /**
     * The converter is found at query time by asking FlowManager for this table's adapter, so it
     * works only once FlowManager knows this adapter.
     */
    public static final TypeConvertedProperty<Integer, Boolean> isSubscriptionColumn = new TypeConvertedProperty(CallDetails.class, "isSubscription", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((SkuDetailAdapter) FlowManager.getInstanceAdapter(table)).booleanConverter;
        }
    });
    public static final Property<String> currencyColumn = new Property(CallDetails.class, "currency");
    public static final Property<Double> priceValueColumn = new Property(CallDetails.class, "priceValue");
    public static final Property<String> priceTextColumn = new Property(CallDetails.class, "priceText");
    public static final TypeConvertedProperty<Integer, Boolean> activeColumn = new TypeConvertedProperty(CallDetails.class, "active", true, new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((SkuDetailAdapter) FlowManager.getInstanceAdapter(table)).booleanConverter;
        }
    });
    public static final IProperty[] allColumns = new IProperty[]{productIdColumn, titleColumn, descriptionColumn, isSubscriptionColumn, currencyColumn, priceValueColumn, priceTextColumn, activeColumn};
    /**
     * Maps Boolean to Integer for isSubscription and active; it is set once in the constructor.
     */
    private final BooleanConverter booleanConverter;

    public SkuDetailAdapter(DatabaseHolder holderDefinition, DatabaseDefinition dbDefinition) {
        super(dbDefinition);
        // The cast assumes the holder's converter for Boolean is a BooleanConverter; any other
        // type throws ClassCastException here.
        this.booleanConverter = (BooleanConverter) holderDefinition.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public final Class<CallDetails> getModelClass() {
        return CallDetails.class;
    }

    @Override
    public final String getCreationQuery() {
        // productId is the primary key, so two rows with the same note cannot coexist; a second
        // insert with that note fails on the constraint.
        return "CREATE TABLE IF NOT EXISTS `SkuDetail`(`productId` TEXT, `title` TEXT, `description` TEXT, `isSubscription` INTEGER, `currency` TEXT, `priceValue` REAL, `priceText` TEXT, `active` INTEGER, PRIMARY KEY(`productId`))";
    }

    @Override
    public final String getTableName() {
        return "`SkuDetail`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Has eight placeholders in column order, filled by bindValuesAt with startIndex 0.
        return "INSERT INTO `SkuDetail`(`productId`,`title`,`description`,`isSubscription`,`currency`,`priceValue`,`priceText`,`active`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has nine placeholders: the eight columns, then productId again for the WHERE clause,
        // matched by bindInsertValues.
        return "UPDATE `SkuDetail` SET `productId`=?,`title`=?,`description`=?,`isSubscription`=?,`currency`=?,`priceValue`=?,`priceText`=?,`active`=? WHERE `productId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SkuDetail` WHERE `productId`=?";
    }

    /**
     * Binds note, the key, at position 1 for the delete statement.
     */
    public final void bindPrimaryKey(DatabaseStatement databaseStatement, CallDetails model) {
        databaseStatement.bindStringOrNull(1, model.getNote());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindPrimaryKey(databaseStatement, (CallDetails) model);
    }

    /**
     * Fills the update statement: positions 1 to 8 take the new values and position 9 repeats note
     * for WHERE, so if note was changed in place, no row is updated unless a row with the new key
     * already exists.
     */
    public final void bindInsertValues(DatabaseStatement databaseStatement, CallDetails model) {
        databaseStatement.bindStringOrNull(1, model.getNote());
        databaseStatement.bindStringOrNull(2, model.getContactName());
        databaseStatement.bindStringOrNull(3, model.getPhoneNumber());
        // A null Boolean is bound as SQL NULL instead of being converted.
        databaseStatement.bindNumberOrNull(4, model.getSpam() != null ? this.booleanConverter.getDBValue(model.getSpam()) : null);
        databaseStatement.bindStringOrNull(5, model.getCarrier());
        databaseStatement.bindDoubleOrNull(6, model.getDuration());
        databaseStatement.bindStringOrNull(7, model.getLocation());
        databaseStatement.bindNumberOrNull(8, model.getHidden() != null ? this.booleanConverter.getDBValue(model.getHidden()) : null);
        databaseStatement.bindStringOrNull(9, model.getNote());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindInsertValues(databaseStatement, (CallDetails) model);
    }

    /**
     * Uses the same order as the compiled insert, shifted by startIndex; for example, startIndex 0
     * puts note at 1 and hidden at 8.
     */
    public final void bindValuesAt(DatabaseStatement databaseStatement, CallDetails model, int startIndex) {
        databaseStatement.bindStringOrNull(startIndex + 1, model.getNote());
        databaseStatement.bindStringOrNull(startIndex + 2, model.getContactName());
        databaseStatement.bindStringOrNull(startIndex + 3, model.getPhoneNumber());
        databaseStatement.bindNumberOrNull(startIndex + 4, model.getSpam() != null ? this.booleanConverter.getDBValue(model.getSpam()) : null);
        databaseStatement.bindStringOrNull(startIndex + 5, model.getCarrier());
        databaseStatement.bindDoubleOrNull(startIndex + 6, model.getDuration());
        databaseStatement.bindStringOrNull(startIndex + 7, model.getLocation());
        databaseStatement.bindNumberOrNull(startIndex + 8, model.getHidden() != null ? this.booleanConverter.getDBValue(model.getHidden()) : null);
    }

    @Override
    public void bindToInsertValues(DatabaseStatement databaseStatement, Object model, int startIndex) {
        bindValuesAt(databaseStatement, (CallDetails) model, startIndex);
    }

    /**
     * Reads columns by name, so the cursor's column order does not matter and a missing column
     * leaves the library default; priceValue defaults to null.
     */
    public final void loadFromCursor(FlowCursor cursor, CallDetails model) {
        int index;
        model.setNote(cursor.getStringOrDefault("productId"));
        model.setContactName(cursor.getStringOrDefault("title"));
        model.setPhoneNumber(cursor.getStringOrDefault("description"));
        index = cursor.getColumnIndex("isSubscription");
        // A missing or NULL isSubscription passes null to the converter instead of choosing true
        // or false; active below is read the same way.
        model.setSpam((index == -1 || cursor.isNull(index)) ? this.booleanConverter.getModelValue((Integer) null) : this.booleanConverter.getModelValue(Integer.valueOf(cursor.getInt(index))));
        model.setCarrier(cursor.getStringOrDefault("currency"));
        model.setDuration(cursor.getDoubleOrDefault("priceValue", (Double) null));
        model.setLocation(cursor.getStringOrDefault("priceText"));
        index = cursor.getColumnIndex("active");
        model.setHidden((index == -1 || cursor.isNull(index)) ? this.booleanConverter.getModelValue((Integer) null) : this.booleanConverter.getModelValue(Integer.valueOf(cursor.getInt(index))));
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (CallDetails) model);
    }

    /**
     * Counts rows whose productId equals note; unlike DataTotalAdapter there is no guard, so the
     * query always runs.
     */
    public final boolean exists(CallDetails model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(CallDetails.class).where(primaryKeyCondition(model)).hasData(wrapper);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((CallDetails) model, wrapper);
    }

    /**
     * Returns an empty model for DBFlow to fill from a row.
     */
    public final CallDetails createModel() {
        return new CallDetails();
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    /**
     * Builds WHERE productId equals note; exists and DBFlow's primary-key lookups share it.
     */
    public final OperatorGroup primaryKeyCondition(CallDetails model) {
        OperatorGroup where = OperatorGroup.clause();
        where.and(productIdColumn.eq(model.getNote()));
        return where;
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return primaryKeyCondition((CallDetails) model);
    }
}
