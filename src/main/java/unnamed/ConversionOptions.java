/*
 * Stores four conversion settings in fields and serves them through the QueryOptions getters,
 * whose names differ from the fields: getMode returns the array strategy and allowsNesting the
 * sub-document flag.
 */
package unnamed;

public class ConversionOptions implements QueryOptions {
	private FieldNameMode arrayStrategy = FieldNameMode.EXACT;
	private BadFieldStrategy			badFieldStrategy = BadFieldStrategy.NULL;
	private NullSqlFieldStrategy				nullSqlFieldStrategy = NullSqlFieldStrategy.NULL;
	private boolean			allowSubDocuments=true;

	public ConversionOptions() {}
	/**
	 * Reads the fields, not the getters, so copying a subclass that overrides the getters takes
	 * only its in-memory values.
	 */
	public ConversionOptions(ConversionOptions clone) {
		arrayStrategy = clone.arrayStrategy;
		badFieldStrategy = clone.badFieldStrategy;
		nullSqlFieldStrategy = clone.nullSqlFieldStrategy;
		allowSubDocuments = clone.allowSubDocuments;
	}

	@Override
	public FieldNameMode getMode() {
		return arrayStrategy;
	}

	@Override
	public boolean allowsNesting() {
		return allowSubDocuments;
	}
	@Override
	public BadFieldStrategy getDefaultResultPolicy() {
		return badFieldStrategy;
	}
	@Override
	public NullSqlFieldStrategy getNullPolicy() {
		return nullSqlFieldStrategy;
	}

	/**
	 * Setters accept any value, null included, without checks.
	 */
	public void setArrayStrategy(FieldNameMode arrayStrategy) {
		this.arrayStrategy = arrayStrategy;
	}
	public void setBadFieldStrategy(BadFieldStrategy badFieldStrategy) {
		this.badFieldStrategy = badFieldStrategy;
	}
	public void setAllowSubDocuments(boolean b) {
		this.allowSubDocuments = b;
	}
	public void setNullSqlFieldStrategy(NullSqlFieldStrategy nullSqlFieldStrategy) {
		this.nullSqlFieldStrategy = nullSqlFieldStrategy;
	}


}
