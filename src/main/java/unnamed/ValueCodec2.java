/*
 * Contract for a dialect's value handling: finding BSON types, defaults and conversions, and
 * producing text forms of values and fields.
 */
package unnamed;

public interface ValueCodec2 {

    Object defaultFor(BsonType type);

    BsonType typeOf(Object value);

    boolean matchesType(String field, BsonType type);

    BsonType[] getTypes();

    String getDialectName();

    TypeMapper getTypeMapper();

    TypeMapper getTypeMapperFor(ImportFormat format);

    Object convertValue(BsonType type, Object value, BsonType cType);

    Object getRawValue(Field2 field);

    String getTypeName(Field2 field);

    String getTypeString(Field2 field);

    String formatValue(Object value, boolean useNoneTypes);

    default String formatValueQuoted(Object value) {
        // The quoted form is formatValue with useNoneTypes true; formatField passes false.
        return formatValue(value, true);
    }

    default String formatField(Field2 field) {
        return formatValue(field.getValue(), false);
    }

    default String formatNull(Object value) {
        // Nulls render as an empty string unless an implementation overrides this.
        return "";
    }

    boolean isNullable(Field2 field);
}
