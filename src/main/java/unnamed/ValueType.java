package unnamed;

/**
 * Maps each BsonType to the label shown in the value type combo box.
 */
enum ValueType {
	STRING(BsonType.STRING, "String"),
	INTEGER(BsonType.NUMBER_INT, "Integer"),
	LONG(BsonType.NUMBER_LONG, "Long"),
	DECIMAL128(BsonType.NUMBER_DECIMAL, "Decimal128"),
	DOUBLE(BsonType.NUMBER, "Double"),
	DATE(BsonType.DATE, "Date"),
	OBJECTID(BsonType.OBJECT_ID, "ObjectID"),
	BOOLEAN(BsonType.BOOLEAN, "Boolean");
	final BsonType valueType;
	public final String name;
	private ValueType(BsonType valueType, String name) {
		this.valueType = valueType;
		this.name = name;
	}

	/**
	 * Returns the first constant whose BsonType equals x, or null when none matches.
	 */
	public static ValueType fromValueType(BsonType x) {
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
