/*
 * Base visitor that maps a column's declared BSON type to a converter and turns each visited Java
 * value into a Field2 carrying the field name, a type and the value. fromBson looks the type up in
 * a static factory map filled once when the class loads. Subclasses override the to* conversions
 * they support and decide, per visit method, whether to call their own override or the base
 * version. Every base conversion returns null, so any input a subclass does not handle yields null
 * rather than a field.
 */
package unnamed;

import java.util.Date;
import java.util.EnumMap;
import java.util.function.Function;
import java.util.stream.Stream;

public class BsonValueAdapter implements ValueVisitor {
    /**
     * Keyed by column type; each entry builds a converter from a field name. It is written only
     * during class initialization.
     */
    protected static final EnumMap<BsonType, Function<String, BsonValueAdapter>> FACTORIES;
    protected final String fieldName;
    /**
     * Null for converters built through the one-argument constructor, such as untyped and
     * expression values.
     */
    protected final BsonType type;

    static {
        // The map must exist before initialize() writes into it, so this order is required.
        FACTORIES = new EnumMap<>(BsonType.class);
        initialize();
    }

    /**
     * A column with no data type gets an UntypedValue; a type with no entry in FACTORIES falls
     * back to a plain BsonValueAdapter with a null type, whose conversions all return null.
     */
    public static BsonValueAdapter fromBson(ColumnDefinition columnDefinition) {
        BsonType bsonType = columnDefinition.getDataType();
        String fieldName = columnDefinition.getLabel();
        if (bsonType == null) {
            return new UntypedValue(fieldName);
        }
        return FACTORIES.getOrDefault(bsonType, BsonValueAdapter::new).apply(fieldName);
    }

    //initialize
    protected static void initialize() {
        FACTORIES.put(BsonType.STRING, StringValueConverter::new);
        FACTORIES.put(BsonType.BOOLEAN, BooleanValue::new);
        FACTORIES.put(BsonType.REGEX, RegexValueConverter::new);
        FACTORIES.put(BsonType.NULL, NullValue::new);
        FACTORIES.put(BsonType.BINARY, BinaryValue::new);
        FACTORIES.put(BsonType.OBJECT_ID, ObjectIdValue::new);
        // The numeric types share NumberValue, which receives the exact type so it can parse
        // strings to Integer, Long, Double or decimal.
        Stream.of(BsonType.NUMBER, BsonType.NUMBER_DECIMAL, BsonType.NUMBER, BsonType.NUMBER_INT, BsonType.NUMBER_LONG).forEach(bsonType -> FACTORIES.put(bsonType, s -> {
            NumberValue numberValue = new NumberValue(s, bsonType);
            return numberValue;
        }));
        Stream.of(BsonType.ARRAY, BsonType.OBJECT, BsonType.DOCUMENT, BsonType.ARRAY_DOCUMENT).forEach(bsonType -> FACTORIES.put(bsonType, ExpressionValue::new));
        // DATE and TIMESTAMP both map to DateValue, which keeps the concrete type on the produced
        // field.
        Stream.of(BsonType.DATE, BsonType.TIMESTAMP).forEach(bsonType -> FACTORIES.put(bsonType, s -> {
            DateValue dateValue = new DateValue(s, bsonType);
            return dateValue;
        }));
        Stream.of(BsonType.UNDEFINED, BsonType.UNKNOWN).forEach(bsonType -> FACTORIES.put(bsonType, UntypedValue::new));
        // Code, code-with-scope and symbol columns are handled by the same converter class as
        // strings.
        Stream.of(BsonType.CODE, BsonType.CODE_WITH_SCOPE, BsonType.SYMBOL).forEach(bsonType -> FACTORIES.put(bsonType, StringValueConverter::new));
    }

    protected BsonValueAdapter(String fieldName, BsonType type) {
        this.fieldName = fieldName;
        this.type = type;
    }

    protected BsonValueAdapter(String fieldName) {
        this.fieldName = fieldName;
        this.type = null;
    }

  //wrap value
    protected Field2 wrapValue(Object value) {
        // Goes through getType(), so an override of getType changes the type stamped on every
        // wrapped value.
        return createValue(this.getType(), value);
    }

    //create value
    protected Field2 createValue(BsonType type, Object value) {
        return new Field2(this.fieldName, type, value);
    }

    //type
    public BsonType getType() {
        return this.type;
    }

    //to string
    public Field2 toStringValue(String source) {
        // Base conversions return null to mean that this input kind is not supported for the
        // column type.
        return null;
    }

    //to boolean
    public Field2 toBoolean(Boolean source) {
        return null;
    }

    //to binary
    public Field2 toBinary(byte[] source) {
        return null;
    }

    //to object id
    public Field2 toObjectId(byte[] source) {
        return null;
    }

    //to date
    public Field2 toDate(Date source) {
        return null;
    }
    public Field2 toNumber(Double source) {
        return null;
    }

    public Field2 toInt(Integer source) {
        return null;
    }

   //parse expression
    public Field2 parseExpression(String source) {
        return null;
    }

    //to long
    public Field2 toLong(Long source) {
        return null;
    }


    //visit long
    @Override
    public Object visitLong(Long source) {
        return this.toLong(source);
    }

    //visit text
    @Override
    public Object visitText(String source) {
        return this.parseExpression(source);
    }

    //visit int
    @Override
    public Object visitInteger(Integer source) {
        return this.toInt(source);
    }

    //visit double
    @Override
    public Object visitDouble(Double source) {
        return this.toNumber(source);
    }

    //visit date
    @Override
    public Object visitDate(Date source) {
        return this.toDate(source);
    }

    //visit binary
    @Override
    public Object visitBinary(byte[] source) {
        // By default binary input is treated as an object id; subclasses route it elsewhere by
        // overriding this method or toObjectId.
        return this.toObjectId(source);
    }

    //visit bytes
    @Override
    public Object visitBytes(byte[] source) {
        return this.toBinary(source);
    }

    //visit boolean
    @Override
    public Object visitBoolean(Boolean source) {
        return this.toBoolean(source);
    }

    //visit string
    @Override
    public Object visitString(String source) {
        return this.toStringValue(source);
    }
}
