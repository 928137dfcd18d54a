package unnamed;

/**
 * Repräsentiert einen alternativen null-value
 * als der java-eigene
 * ermöglicht verschiedene null-typen der funktionalität
 *
 */
public class NullValue2 extends ColumnValue2 {

	public NullValue2(SqlType type) {
		super(type, null);
	}

	@Override
	public boolean isNullValue() {return true;}

	/**
	 * @see #isNullValue()
	 */
	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public Object getDefaultValue() {
		return null;
	}

}
