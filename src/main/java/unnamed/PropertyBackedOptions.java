/*
 * Backs ConversionOptions with the RowToDocumentOptions node of a PropertyStore. Getters read the
 * store on every call and fall back to the in-memory field, while setters update both the field
 * and the store. The constructor copies the stored values into the inherited fields once, so the
 * copy constructor of ConversionOptions sees the values as they were at that moment.
 */
package unnamed;

import java.util.function.Function;

public class PropertyBackedOptions extends ConversionOptions {
	protected static final String ARRAY_STRATEGY_KEY = "ArrayStrategy";
	protected static final String BAD_FIELD_STRATEGY_KEY = "BadFieldStrategy";
	protected static final String ALLOW_SUB_DOCUMENTS_KEY = "isAllowSubDocuments";
	protected static final String NULL_SQL_FIELD_STRATEGY_KEY = "NullSqlFieldStrategy";
	protected final PropertyStore options;

	public PropertyBackedOptions(PropertyStore options) {
		// options must be assigned before the getters below run, because each of them reads it.
		// The super setters are used so that construction writes nothing back to the store. At
		// this point the fields still hold the ConversionOptions defaults, so a missing
		// ArrayStrategy key yields EXACT.
		this.options = options.getNode("RowToDocumentOptions");
		super.setArrayStrategy(getMode());
		super.setBadFieldStrategy(getDefaultResultPolicy());
		super.setNullSqlFieldStrategy(getNullPolicy());
		super.setAllowSubDocuments(allowsNesting());
	}

	@Override
	public FieldNameMode getMode() {
		FieldNameMode mode = (FieldNameMode) options.getValue(ARRAY_STRATEGY_KEY, (Function<String, FieldNameMode>) FieldNameMode::fromString);
		return mode != null ? mode : super.getMode();
	}

	@Override
	public boolean allowsNesting() {
		return options.getBoolean(ALLOW_SUB_DOCUMENTS_KEY, super.allowsNesting());
	}
	@Override
	public BadFieldStrategy getDefaultResultPolicy() {
		BadFieldStrategy polic = (BadFieldStrategy) options.getValue(BAD_FIELD_STRATEGY_KEY, (Function<String, BadFieldStrategy>) BadFieldStrategy::fromString);
		return polic != null ? polic : super.getDefaultResultPolicy();
	}
	@Override
	public void setArrayStrategy(FieldNameMode arrayStrategy) {
		super.setArrayStrategy(arrayStrategy);
		// arrayStrategy must not be null: getKey() is called on it after the field has already
		// been set.
		options.setProperty(ARRAY_STRATEGY_KEY, arrayStrategy.getKey());
	}
	@Override
	public void setBadFieldStrategy(BadFieldStrategy badFieldStrategy) {
		super.setBadFieldStrategy(badFieldStrategy);
		options.setProperty(BAD_FIELD_STRATEGY_KEY, badFieldStrategy.getKey());
	}
	@Override
	public void setAllowSubDocuments(boolean b) {
		super.setAllowSubDocuments(b);
		options.setProperty(ALLOW_SUB_DOCUMENTS_KEY, Boolean.valueOf(b));
	}
	@Override
	public NullSqlFieldStrategy getNullPolicy() {
		NullSqlFieldStrategy mode = (NullSqlFieldStrategy) options.getValue(NULL_SQL_FIELD_STRATEGY_KEY, (Function<String, NullSqlFieldStrategy>) NullSqlFieldStrategy::fromString);
		return mode != null ? mode : super.getNullPolicy();
	}
	@Override
	public void setNullSqlFieldStrategy(NullSqlFieldStrategy nullSqlFieldStrategy) {
		super.setNullSqlFieldStrategy(nullSqlFieldStrategy);
		options.setProperty(NULL_SQL_FIELD_STRATEGY_KEY, nullSqlFieldStrategy.getKey());
	}
}
