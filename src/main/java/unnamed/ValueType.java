package unnamed;

/**
 * Maps each DataType to the label shown in the value type combo box.
 */
enum ValueType {
	STRING(DataType.STRING, "String"),
	INTEGER(DataType.NUMBER_INT, "Integer"),
	LONG(DataType.NUMBER_LONG, "Long"),
	DECIMAL128(DataType.NUMBER_DECIMAL, "Decimal128"),
	DOUBLE(DataType.NUMBER, "Double"),
	DATE(DataType.DATE, "Date"),
	OBJECTID(DataType.OBJECT_ID, "ObjectID"),
	BOOLEAN(DataType.BOOLEAN, "Boolean");
	final DataType valueType;
	public final String name;
	private ValueType(DataType valueType, String name) {
		this.valueType = valueType;
		this.name = name;
	}

	/**
	 * Returns the first constant whose DataType equals x, or null when none matches.
	 */
	public static ValueType fromValueType(DataType x) {
		for (ValueType vt : values()) {
			// Calls equals on the constant's type, so a null argument yields null rather than an
			// exception.
			if (vt.valueType.equals(x)) {
				return vt;
			}
		}
		return null;
	}

}
