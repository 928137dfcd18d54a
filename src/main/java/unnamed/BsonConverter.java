/*
 * Converts between BSON-style document values and SQL row values in both directions. Incoming
 * documents become Row objects: a FieldSource fetches one field per table column, and toBsonValue
 * checks each value against the supported type list, unwraps Field2 wrappers and lets the column's
 * SqlType read the value through a BsonValueAdapter2. Outgoing rows become DocumentNode results by
 * visiting each column value with a per-column adapter, under the null and result policies of the
 * given QueryOptions. BsonValueAdapter2 also uses toText, toDate and the byte padding helpers.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Longs;
import com.mongodb.BasicDBList;
import com.mongodb.DBRef;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.bson.BasicBSONObject;
import org.bson.BsonBinary;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.pmw.tinylog.Logger;

public final class BsonConverter {
    /**
     * Membership is tested with isAssignableFrom, so subclasses and implementations also pass; for
     * example, Integer and Double are accepted through Number.
     */
    private static final List SUPPORTED_TYPES = Collections.unmodifiableList(
            Lists.newArrayList(
                    Field2.class,
                    String.class,
                    Number.class,
                    Date.class,
                    Boolean.class,
                    Pattern.class,
                    Code.class,
                    CodeWScope.class,
                    Symbol.class,
                    Binary.class,
                    ObjectId.class,
                    MinKey.class,
                    MaxKey.class,
                    Decimal128.class,
                    BasicDBList.class,
                    DBRef.class,
                    BsonBinary.class,
                    BSONTimestamp.class,
                    BasicBSONObject.class,
                    BsonUndefined.class
            ));

    private BsonConverter() {}

    public static List getSupportedTypes() {
        return SUPPORTED_TYPES;
    }

    /**
     * The cast selects the Object overload below instead of calling this method again.
     */
    public static ColumnValue2 toBsonValue(SqlType type, Field2 field) {
        return toBsonValue(type, (Object) field);
    }

    /**
     * Produces exactly one value per column, in the table's column order. valueProvider decides
     * how a column maps to a document field, and each value is converted with that column's SQL
     * type.
     */
    public static Row toDocument(DocumentNode node, TableSchema table, FieldSource valueProvider) {
        Row row = new Row(table);
        table.getColumns().forEach(column ->
                row.setValue(column.getName(), toBsonValue(column.getType(), valueProvider.getField(node, column))));
        return row;
    }

    public static Row toDocument(DocumentNode node, TableSchema table) {
        // The default mapping reads the field whose name equals the column name.
        return toDocument(node, table, (n, column) -> n.getField(column.getName()));
    }

    /**
     * Never throws. A null input, an unsupported type and any exception raised during conversion
     * all end in a null ColumnValue2 of the requested type. The IllegalArgumentException for an
     * unsupported type is caught by the surrounding handler, so it only appears in the error log.
     */
    public static ColumnValue2 toBsonValue(SqlType type, Object object) {
        try {
            if (object == null) {
                return new ColumnValue2(type);
            } else {
                boolean supported = false;

                for (Class c : (List<Class>) SUPPORTED_TYPES) {
                    if (c.isAssignableFrom(object.getClass())) {
                        supported = true;
                    }
                }

                if (!supported) {
                    throw new IllegalArgumentException("Value of type '" + object.getClass().getSimpleName() +
                            "' is not supported.");
                } else {
                    // A Field2 wrapper is replaced by the value it holds; that value may be null
                    // and is then treated like a null input.
                    Object value = unwrap(object);

                    if (value == null) {
                        return new ColumnValue2(type);
                    } else {
                        // The SqlType decides which typed accessor of the adapter to call, so the
                        // actual coercion happens in BsonValueAdapter2.
                        return new ColumnValue2(type, type.valueFrom(new BsonValueAdapter2(value)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e, "Unexpected exception during value conversion.");
            return new ColumnValue2(type);
        }
    }

    /**
     * ObjectId and BSONTimestamp both carry whole seconds since the epoch, so their dates have
     * zero milliseconds; any other non-Date type yields empty.
     */
    static Optional toDate(Object object) {
        if (object instanceof ObjectId) {
            return Optional.of(Date.from(Instant.ofEpochSecond(((ObjectId) object).getTimestamp())));
        } else if (object instanceof BSONTimestamp) {
            return Optional.of(Date.from(Instant.ofEpochSecond(((BSONTimestamp) object).getTime())));
        } else if (object instanceof Date) {
            return  Optional.of((Date) object);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Unwraps exactly one level. ObjectNode is kept intact even though it passes the Field2 check,
     * so nested documents reach callers as nodes.
     */
    private static Object unwrap(Object object) {
        if (object instanceof Field2 && !(object instanceof ObjectNode)) {
            object = ((Field2) object).getValue();
        }
        return object;
    }

    /**
     * Branch order matters: a value is rendered by the first test it passes, and a value that
     * matches none yields the string null, the same as a null value.
     */
    static String toText(Object object) {
        Object value = unwrap(object);

        if (value == null) {
            return "null";
        } else {
            StringBuilder builder = new StringBuilder();

            if (value instanceof String) {
                builder.append((String) value);
            } else if (value instanceof Code || value instanceof CodeWScope) {
                // CodeWScope is handled through the Code cast, so only its code text is printed
                // and the scope is dropped.
                builder.append(stripLeadingIndent(((Code) value).getCode()));
            } else if (value instanceof Symbol) {
                builder.append("Symbol(" + ((Symbol) value).getSymbol() + ")");
            } else if (value instanceof Number) {
                builder.append(((Number) value).toString());
            } else if (value instanceof Boolean) {
                builder.append(((boolean) value) ? "true" : "false");
            } else if (value instanceof BsonUndefined) {
                builder.append("undefined");
            } else if (value instanceof MaxKey) {
                builder.append("[object MaxKey]");
            } else if (value instanceof MinKey) {
                builder.append("[object MinKey]");
            } else if (value instanceof Pattern) {
                builder.append(new BsonValueFormatter().getTypeMapperFor(ImportFormat.JSON_MONGO_SHELL)
                        .mapType(value).text);
            } else if (value instanceof BasicBSONObject || value instanceof ObjectNode) {
                // Embedded documents contribute an empty string rather than their content.
                builder.append("");
            } else if (value instanceof Binary) {
                builder.append(formatBinData(((Binary) value).getType(), ((Binary) value).getData()));
            } else if (value instanceof BsonBinary) {
                builder.append(formatBinData(((BsonBinary) value).getType(), ((BsonBinary) value).getData()));
            } else if (value instanceof ObjectId) {
                builder.append("ObjectId(\"" + ((ObjectId) value).toHexString() + "\")");
            } else if (value instanceof BasicDBList) {
                // Elements are rendered recursively and joined with commas, without brackets, so a
                // list holding 1 and "a" becomes 1,a.
                int i = 0;
                for (Object val : (BasicDBList) value) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    builder.append(toText(val));
                    i++;
                }
            } else if (value instanceof ArrayList) {
                int i = 0;
                for (Object val : (ArrayList) value) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    builder.append(toText(val));
                    i++;
                }
            } else if (value instanceof DBRef) {
                DBRef ref = (DBRef) value;
                builder.append("DBRef(\"");
                builder.append(ref.getCollectionName());
                builder.append("\", ObjectId(\"");
                builder.append(ref.getId());
                builder.append("\"), \"");
                builder.append(ref.getDatabaseName());
                builder.append("\")");
            } else if (toDate(value).isPresent()) {
                SimpleDateFormat format = new SimpleDateFormat("EEE MMM d yyyy HH:mm:ss.SSS zZ", Locale.US);
                // Fixing the zone to UTC keeps the output independent of the JVM default zone.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                builder.append(format.format((Date) toDate(value).get()));
            } else if (value instanceof Decimal128) {
                // Decimal128 is printed only if NumberDetector recognises it as a number;
                // otherwise nothing is appended and the result is an empty string.
                NumberDetector.asNumber(value).ifPresent(number -> builder.append(NumberDetector.formatNumber(number)));
            } else {
                return "null";
            }

            return builder.toString();
        }
    }

    /**
     * Removes whitespace at the start of every line, including the first. Carriage returns are
     * dropped and each newline is kept once, so a, CR, LF, two spaces, b becomes a, LF, b.
     */
    private static String stripLeadingIndent(String text) {
        StringBuilder builder = new StringBuilder();

        boolean beginningOrLine = true;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n' || ch == '\r') {
                beginningOrLine = true;
                if (ch == '\n') {
                    builder.append(ch);
                }
            }
            if (beginningOrLine) {
                if (Character.isWhitespace(ch)) {
                    continue;
                } else {
                    beginningOrLine = false;
                }
            }
            builder.append(ch);
        }

        return builder.toString();
    }

    /**
     * The subtype is printed as a signed decimal and the data as standard base64, so subtype 0
     * with bytes 1, 2, 3 gives BinData(0, "AQID").
     */
    private static String formatBinData(byte subtype, byte[] data) {
        return "BinData(" + subtype + ", \"" + BaseEncoding.base64().encode(data) + "\")";
    }

    /**
     * The eight big-endian bytes of the long land in the last eight positions, leaving the first
     * four zero.
     */
    static byte[] longToObjectIdBytes(long value) {
        return padTo12Bytes(Longs.toByteArray(value));
    }

    /**
     * Shorter arrays are right-aligned behind leading zeros, so three bytes a, b, c become nine
     * zeros followed by a, b, c; for longer arrays the first 12 bytes are kept.
     */
    static byte[] padTo12Bytes(byte[] bytes) {
        // byte arrays > 12 bytes will be trimmed
        int len = Math.min(12, bytes.length);

        byte[] objectIdBytes = new byte[12];
        System.arraycopy(bytes, 0, objectIdBytes, 12 - len, len);
        return objectIdBytes;
    }

    public static DocumentNode toResult(Row row) {
        return toResult(row, new ConversionOptions());
    }

    /**
     * One adapter per column is created up front. Null slots are skipped, SQL NULLs go to the null
     * policy, and other values go to the result policy as a lazy conversion supplier. An
     * InvalidValueException yields null, a ValueConversionException yields an empty DocumentNode,
     * and anything else is logged and rethrown.
     */
    public static DocumentNode toResult(Row row, QueryOptions options) {
        TableSchema table = row.getTable();

        List adapters = new ArrayList<>();

        for (int i = 0; i < table.getColumnCount(); i++) {
            adapters.add(BsonValueAdapter.fromBson(table.getColumn(i)));
        }

        try {
            FieldNameValidator validator = new FieldNameValidator(options);
            ColumnValue2[] values = row.getValues();
            ArrayList results = new ArrayList(values.length);
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    continue;
                }

                // Effectively final copy of the index, for use in the lambdas below.
                int i1 = i;
                if (values[i].isNullValue()) {
                    options.getNullPolicy().handle(table.getColumn(i1), (Consumer<Field2>) results::add);
                } else {
                    options.getDefaultResultPolicy().handle(
                            () -> (Field2) values[i1].accept((ValueVisitor) adapters.get(i1)),
                            table.getColumn(i1), (Consumer<Field2>) results::add);
                }
            }
            return validator.buildResult(results);
        } catch (InvalidValueException invalid) {
            Logger.debug(invalid);
            return null;
        } catch (ValueConversionException conversion) {
            Logger.debug(conversion);
            return new DocumentNode();
        } catch (Throwable e) {
            Logger.warn(e);
            throw e;
        }
    }
}
