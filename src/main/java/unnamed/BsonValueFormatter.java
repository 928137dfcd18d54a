package unnamed;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.DBRef;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.pmw.tinylog.Logger;

public final class BsonValueFormatter implements ValueCodec2 {

    /**
     * Body used by convertValue for CODE and CODE_WITH_SCOPE targets when the source string is not
     * accepted by ShellJsonParser.isValidFunction.
     */
    private static final String CODE_STUB = "function f() { }";

    /**
     * Not final so that setTimeZone can swap it. It is built once at class load from the time zone
     * set at that moment, and only the non-ISO branches of formatDateTime and formatTimestamp use
     * it.
     */
    private static DateTimeFormatter dateFormatter =
            DateFormatFactory.dateTimeMillisFormatter(AppSettings.getInstance().getTimeZone());
    /**
     * The two UTC formatters are chosen only when the configured time zone string equals "UTC"
     * exactly. The millisecond variant serves dates and the other serves BSONTimestamp, which has
     * one-second resolution.
     */
    private static final DateTimeFormatter utcIsoDateFormatter = DateFormatFactory.isoUtcMillisZFormatter();
    private static final DateTimeFormatter utcIsoTimestampFormatter = DateFormatFactory.isoUtcFormatter();

    /**
     * Used in ISO mode for any zone other than "UTC". Unlike dateFormatter, these are fixed and
     * are not rebuilt by setTimeZone.
     */
    private static final DateTimeFormatter isoDateFormatter = DateFormatFactory.isoOffsetMillisFormatter();
    private static final DateTimeFormatter isoTimestampFormatter = DateFormatFactory.isoOffsetFormatter();

    /**
     * Each instance holds its own mapper per import format; getTypeMapperFor picks among them, and
     * getTypeMapper always returns the shell one.
     */
    private final TypeMapper shellFormatter = new ShellFormatter();
    private final TypeMapper exportFormatter = new ConfigurableSerializer(false);
    private final TypeMapper strictExportFormatter = new ConfigurableSerializer(true);
    private final TypeMapper multilineFormatter = new MultilineFormatter();
    private final TypeMapper singleLineFormatter = new DefaultSerializer();

    /**
     * Filled by the static initializer below, so the lazy branch in getTypes runs only while this
     * is still null.
     */
    private static BsonType[] supportedTypes = null;

    static {
        // Keeps every BsonType that isSearchable accepts for a null path, then orders them with
        // ByStringComparator. The result is the array that getTypes returns.
        ArrayList<BsonType> supported = new ArrayList<>(50);
        for(BsonType type : BsonType.values()) {
            if(isSearchable(null, type))
                supported.add(type);
        }
        supportedTypes = supported.toArray(new BsonType[0]);
        Arrays.sort(supportedTypes, new ByStringComparator());
    }

    /**
     * Static, so it changes date output for every instance. It only affects non-ISO output; the
     * zone used to convert a Date in formatDate is still read from AppSettings on each call.
     */
    public static void setTimeZone(String timeZone) {
        dateFormatter = DateFormatFactory.dateTimeMillisFormatter(timeZone);
    }

    @Override
    public TypeMapper getTypeMapper() {
        return shellFormatter;
    }

    @Override
    public TypeMapper getTypeMapperFor(ImportFormat importFormat) {
        // Any format not named here, including ones added later, falls back to the shell mapper.
        switch (importFormat) {
            case JSON_MONGO_SHELL:
                return shellFormatter;
            case JSON_MONGOEXPORT:
                return exportFormatter;
            case JSON_SIMPLE_MULTILINE:
                return multilineFormatter;
            case JSON_MONGOEXPORT_STRICT:
                return strictExportFormatter;
            case JSON_MONGO_SHELL_SINGLELINE:
                return singleLineFormatter;
            default:
                return shellFormatter;
        }
    }

    @Override
    public BsonType typeOf(Object value) {
        return typeOf2(value);
    }

    /**
     * Checks run top to bottom and the first match wins. CodeWScope extends Code in the driver, so
     * it must be tested before Code or a code-with-scope value would be typed CODE. Binary, raw
     * byte[] and UUID all map to BINARY, and any class not listed yields UNKNOWN instead of
     * throwing.
     */
    private static BsonType typeOf2(Object value) {
        BsonType type = BsonType.UNKNOWN;
        if(value == null) {
            type = BsonType.NULL;
        } else if(value instanceof String) {
            type = BsonType.STRING;
        } else if(value instanceof BasicBSONObject) {
            type = BsonType.OBJECT;
        } else if(value instanceof BasicBSONList) {
            type = BsonType.ARRAY;
        } else if(value instanceof Double) {
            type = BsonType.NUMBER;
        } else if(value instanceof Integer) {
            type = BsonType.NUMBER_INT;
        } else if(value instanceof Long) {
            type = BsonType.NUMBER_LONG;
        } else if(value instanceof Decimal128) {
            type = BsonType.NUMBER_DECIMAL;
        } else if(value instanceof ObjectId) {
            type = BsonType.OBJECT_ID;
        } else if(value instanceof Boolean) {
            type = BsonType.BOOLEAN;
        } else if(value instanceof Date) {
            type = BsonType.DATE;
        } else if(value instanceof BSONTimestamp) {
            type = BsonType.TIMESTAMP;
        } else if(value instanceof Binary || value instanceof byte[] || value instanceof UUID) {
            type = BsonType.BINARY;
        } else if(value instanceof CodeWScope) {
            type = BsonType.CODE_WITH_SCOPE;
        } else if(value instanceof Code) {
            type = BsonType.CODE;
        } else if(value instanceof Pattern) {
            type = BsonType.REGEX;
        } else if(value instanceof MinKey) {
            type = BsonType.MIN_KEY;
        } else if(value instanceof MaxKey) {
            type = BsonType.MAX_KEY;
        } else if(value instanceof Symbol) {
            type = BsonType.SYMBOL;
        } else if(value instanceof DBRef) {
            type = BsonType.DBREF;
        } else if(value instanceof BsonUndefined) {
            type = BsonType.UNDEFINED;
        }
        return type;
    }

    @Override
    public Object defaultFor(BsonType type) {
        switch(type) {
            case STRING:
                return "";
            case BOOLEAN:
                return false;
            case NUMBER:
                return 0.0;
            case NUMBER_INT:
                return 0;
            case NUMBER_LONG:
                return 0L;
            case NUMBER_DECIMAL:
                return new Decimal128(0L);
            case DATE:
                return new Date();
            case ARRAY:
                return new BasicDBList();
            case OBJECT_ID:
                return new ObjectId();
            case TIMESTAMP:
                return new BSONTimestamp();
            case REGEX:
                return Pattern.compile("");
            case OBJECT:
                return new BasicDBObject();
            case CODE:
                return new Code("function f() { }");
            case CODE_WITH_SCOPE:
                return new CodeWScope("function f() { }", new BasicDBObject());
            case SYMBOL:
                return new Symbol("");
            case BINARY:
                return new Binary(new byte[0]);
            case DBREF:
                return new DBRef("", new ObjectId());
            case MIN_KEY:
                return new MinKey();
            case MAX_KEY:
                return new MaxKey();
            case UNDEFINED:
                return new BsonUndefined();
        }

        return null;
    }

    @Override
    public boolean matchesType(String path, BsonType type) {
        return isSearchable(path, type);
    }

    /**
     * The "_id" path rejects every type. A null path, as used by the static initializer and
     * getTypes, tests the type alone. MIN_KEY, MAX_KEY, UNDEFINED and anything unlisted are
     * rejected.
     */
    private static boolean isSearchable(String path, BsonType type) {

        if("_id".equals(path)) return false;

        switch (type) {
            case STRING:
            case BOOLEAN:
            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
            case DATE:
            case OBJECT_ID:
            case TIMESTAMP:
            case REGEX:
            case CODE:
            case CODE_WITH_SCOPE:
            case SYMBOL:
            case BINARY:
            case DBREF:
                return true;
            case MIN_KEY:
            case MAX_KEY:
                return false;
            case UNDEFINED:
            default:
                return false;
        }
    }

    @Override
    public BsonType[] getTypes() {
        // Normally already set by the static initializer; this branch rebuilds the list through
        // the overridable matchesType only if it is still null.
        if(supportedTypes == null) {
            ArrayList<BsonType> supported = new ArrayList<>(50);
            for(BsonType type : BsonType.values()) {
                if(matchesType(null, type))
                    supported.add(type);
            }
            supportedTypes = supported.toArray(new BsonType[0]);
            Arrays.sort(supportedTypes, new BsonTypeStringComparator(this));
        }
        return supportedTypes;
    }


    /**
     * Takes a raw Set and casts each element to String, so a non-String element throws
     * ClassCastException. It returns a new HashSet and leaves the input unchanged; iteration order
     * is not kept.
     */
    public static Set withoutSystemNames(Set names) {
        Set filtered = new HashSet();
        for(Object name : names) {
            String collectionName = (String)name;
            if(!isSystemName(collectionName)) {
                filtered.add(collectionName);
            }
        }
        return filtered;
    }

    public static boolean isSystemName(String collectionName) {
        // Case-sensitive prefix test; "system.users" is a system name, "System.users" and
        // "mysystem.x" are not.
        return collectionName.startsWith("system.");
    }

    @Override
    public String getTypeString(Field2 field) {
        // A missing field or type gives an empty string instead of an exception.
        if(null == field || null == field.getType()) return "";

        String typeString = field.getType().toString();
        // Only BINARY values get a suffix, e.g. a Binary of subtype 4 becomes "<type text> - <name
        // BinaryTypeNames gives 4>". A raw byte[] is named as subtype 0, and any other value, such
        // as a UUID, becomes "Unknown".
        if(field.getType().equals(BsonType.BINARY) && field.getValue() != null) {
            String subType = "";
            if(field.getValue() instanceof Binary) {
                subType = BinaryTypeNames.nameOf(((Binary)field.getValue()).getType());
            } else if(field.getValue() instanceof byte[]) {
                subType = BinaryTypeNames.nameOf(((byte) 0));
            } else {
                subType = "Unknown";
            }
            typeString = String.format("%s - %s", typeString, subType);
        }

        return typeString;
    }

    @Override
    public String getTypeName(Field2 field) {
        if(null == field) return "";

        // An attached HumanReadable overrides every type-based rendering below.
        if(field.getAttachment(HumanReadable.class).isPresent()) {
            return ((HumanReadable)field.getAttachment(HumanReadable.class).get())
                    .getHumanReadableDisplayString();
        }

        Object value = field.getValue();
        String displayString = "";
        switch(field.getType()) {
            case STRING:
                if(value instanceof String) {
                    // Strings are shown Java-escaped, so a newline appears as the two characters
                    // backslash and n; a value of another class under a STRING type falls back to
                    // field.toString().
                    return StringEscapers.JAVA_ESCAPER.escape((String)value);
                } else {
                    return field.toString();
                }
            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
                Optional<Number> numOpt = NumberDetector.asNumber(value);
                // A value that NumberDetector cannot read as a number is shown as the formatted 0
                // instead of failing.
                Number num = numOpt.orElse(0);
                return NumberDetector.format(num);
            case DATE:
            case TIMESTAMP:
            case REGEX:
            case CODE:
            case CODE_WITH_SCOPE:
            case BINARY:
            case DBREF:
            case MIN_KEY:
            case MAX_KEY:
                // appendType is true here, so binary values gain a "(subtype name)" suffix, while
                // formatField omits it.
                displayString = formatValue(value, true);
                break;
            case SYMBOL:
                // Casts directly, so a SYMBOL field must hold a Symbol.
                displayString = StringEscapers.JAVA_ESCAPER.escape(((Symbol)value).toString());
                break;
            case UNDEFINED:
                return "undefined";
            default:
                return field.toString();
        }
        return displayString;
    }

    @Override
    public String formatField(Field2 field) {
        Object value = field.getValue();

        if(field.getAttachment(HumanReadable.class).isPresent()) {
            return ((HumanReadable)field.getAttachment(HumanReadable.class).get())
                    .getHumanReadableDisplayString();
        }

        // Object and array nodes are rendered with the mongoexport mapper, value only. Binary
        // fields of subtypes 3, 4 and 5 go through formatValue without a type suffix, other
        // binaries through the shell mapper. Anything NumberDetector reads as a number uses its
        // number format, and the rest is quoted by formatValueQuoted.
        if(field instanceof ObjectNode || field instanceof ArrayNode) {
            return getTypeMapperFor(ImportFormat.JSON_MONGOEXPORT)
                    .mapTypeWith(field, ProjectionStyle.FIELD_VALUE_ONLY).text;
        } else if(field.getType() == BsonType.BINARY) {
            // subtypes 3, 4 and 5 have a readable text form
            switch (BinaryTypeNames.subTypeOf(field)) {
                case 3:
                case 4:
                case 5:
                    return formatValue(value, false);
                default:
                    return getTypeMapperFor(ImportFormat.JSON_MONGO_SHELL)
                            .mapTypeWith(field, ProjectionStyle.FIELD_VALUE_ONLY).text;
            }
        } else {
            if(NumberDetector.asNumber(value).isPresent()) {
                return NumberDetector.format(NumberDetector.asNumber(value).get());
            } else {
                return formatValueQuoted(value);
            }
        }
    }

    @Override
    public String formatValue(Object value, boolean appendType) {

        if(null == value) {
            return "null";
        } else {
            String valueString = "";
            // Matching uses the exact runtime class, so subclasses of these types fall through to
            // toString(). The one exception is byte[], tested with instanceof. Line breaks in code
            // are removed to keep the text on one line.
            Class c = value.getClass();
            if (c.equals(Code.class)) {
                valueString = ((Code)value).getCode()
                        .replace("\r", "")
                        .replace("\n", "");
            } else if(c.equals(CodeWScope.class)) {
                valueString = ((CodeWScope)value).getCode()
                        .replace("\r", "")
                        .replace("\n", "");
            } else if(c.equals(BSONTimestamp.class)) {
                valueString = formatTimestamp(((BSONTimestamp)value));
            } else if(c.equals(DateTime.class)) {
                valueString = formatDateTime((DateTime)value);
            } else if(c.equals(Date.class)) {
                valueString = formatDate((Date)value);
            } else if(c.equals(DBRef.class)) {
                DBRef dbRef = (DBRef)value;
                // Renders "id @ db.collection". For example, an ObjectId id in database "shop" and
                // collection "users" gives "<id> @ shop.users". With no database it gives "<id> @
                // users", a null id shows "<null>", and a missing collection shows "<unknown>".
                // The id is formatted recursively without a type suffix.
                valueString = String.format("%s @ %s%s",
                        dbRef.getId() == null ?
                                "<null>" : formatValue(dbRef.getId(),false),
                        Strings.isNullOrEmpty(dbRef.getDatabaseName()) ?
                                "" : dbRef.getDatabaseName() + ".",
                        Strings.isNullOrEmpty(dbRef.getCollectionName()) ?
                                "<unknown>" : dbRef.getCollectionName()
                        );

            } else if(c.equals(MinKey.class)) {
                valueString = "MinKey";
            } else if(c.equals(MaxKey.class)) {
                valueString = "MaxKey";
            } else if(c.equals(Pattern.class)) {
                valueString = getTypeMapper().mapType(value).text;
            } else if(c.equals(BsonUndefined.class)) {
                valueString = "undefined";
            }  else if(c.equals(Binary.class) || value instanceof byte[]) {
                // A raw byte[] keeps subtype 0, so it always takes the default "byte[n]" branch
                // below.
                byte subType = 0;
                byte[] data = null;
                if(c.equals(Binary.class)) {
                    Binary binary = (Binary)value;
                    data = binary.getData();
                    subType = binary.getType();
                } else {
                    data = (byte[])value;
                }

                valueString = "";
                if(data == null) {
                    valueString = "<null>";
                } else {
                    // Subtype 5 prints as upper-case hex, subtype 3 is converted to the standard
                    // byte order before printing as a UUID, and subtype 4 prints as a UUID
                    // directly. Any other subtype shows only its length, e.g. 16 bytes of subtype
                    // 0 gives "byte[16]", or "byte[16] (name)" when appendType is set.
                    switch (subType) {
                        case 5:
                            valueString = BaseEncoding.base16().encode(data);
                            break;
                        case 3:
                            valueString = UuidBytes.toString(
                                    UuidBytes.convertToStandard(data));
                            break;
                        case 4:
                            valueString = UuidBytes.toString(data);
                            break;
                        default:
                            valueString = String.format("byte[%d]", data.length);
                    }
                }
                if(appendType) {
                    String typeName = BinaryTypeNames.nameOf(subType);
                    valueString = String.format("%s (%s)", valueString, typeName);
                }
            } else {
                valueString = value.toString();
            }
            return valueString;
        }
    }

    public String formatDate(Date date) {
        // Converts the instant to a DateTime in the configured zone before formatting, so the same
        // Date reads differently after the setting changes.
        return formatDateTime(DateFormatFactory.toDateTime(date, AppSettings.getInstance().getTimeZone()));
    }

    public String formatDateTime(DateTime value) {

        String dateString;

        // Mode and zone are read from AppSettings on every call, so a change of mode takes effect
        // at once. The non-ISO formatter keeps whatever zone setTimeZone or class loading gave it.
        if(AppSettings.getInstance().getDateFormatMode() == DateFormatMode.ISO) {
            if(AppSettings.getInstance().getTimeZone().equals("UTC")) {
                dateString = utcIsoDateFormatter.print(value);
            } else {
                dateString = isoDateFormatter.print(value);
            }
        } else {
            dateString = dateFormatter.print(value);
        }

        return dateString;
    }

    public String formatTimestamp(BSONTimestamp value) {
        // getTime() is in seconds and is widened to long before the multiplication. Without that,
        // a value such as 1700000000 times 1000 would overflow int.
        DateTime dateTime = DateFormatFactory.toDateTime(
                (long)value.getTime() * 1000L,
                AppSettings.getInstance().getTimeZone()
        );

        String dateString;

        if(AppSettings.getInstance().getDateFormatMode() == DateFormatMode.ISO) {
            if(AppSettings.getInstance().getTimeZone().equals("UTC")) {
                dateString = utcIsoTimestampFormatter.print(dateTime);
            } else {
                dateString = isoTimestampFormatter.print(dateTime);
            }
        } else {
            dateString = dateFormatter.print(dateTime);
        }

        // The increment is appended as an ordinal, e.g. inc 3 gives "<date> (#3)".
        return String.format("%s (#%d)", dateString, value.getInc());
    }

    /**
     * Descends one key per path element and moves only into BasicDBObject or BasicDBList values. A
     * missing key or a plain value anywhere on the path yields null, and an empty path returns
     * bsonParent itself.
     */
    public static BSONObject getNestedObject(BSONObject bsonParent, List<String> path) {
        BSONObject current = bsonParent;
        for(String key : path) {
            Object newObj = current.get(key);
            if(newObj != null) {
                if(newObj instanceof BasicDBObject || newObj instanceof BasicDBList) {
                    current = (BSONObject) newObj;
                } else {
                    current = null;
                    break;
                }
            } else {
                current = null;
                break;
            }
        }

        return current;
    }

    /**
     * Splits the path on dots and requires every segment to be present with a non-null value. A
     * plain value ends the walk successfully only at the last segment. For example, "a.b" on
     * {a:{b:1}} is true, while the same path on {a:1} is false because a is not an object. If
     * every segment is an object, the loop finishes and the check after it returns true.
     */
    public static boolean hasPath(BSONObject doc, String path) {
        if(doc == null) return false;

        BSONObject current = doc;
        String[] split  = path.split("\\.");
        int i;
        for(i = 0; i < split.length; i++) {
            Object next = current.get(split[i]);
            if(next == null) {
                return false;
            }
            if(next instanceof BSONObject) {
                current = ((BSONObject)next);
            } else {
                if(i == split.length - 1) return true;
                else return false;
            }
        }

        if(i >= split.length) return true;
        else return false;
    }

    /**
     * Breadth-first: the root pair goes in first and takes the document branch, and each pass
     * fills one container while queueing its nested objects and arrays. The tree is therefore
     * complete only once the queue is empty.
     */
    public static DocumentNode findKeyPath(BSONObject doc, String key) {
        if(doc == null) return null;

        ArrayDeque<Pair<BSONObject,ContainerNode>> queue = new ArrayDeque<>();
        DocumentNode root = new DocumentNode(key, "_id");
        queue.add(new Pair<>(doc, root));
        while(queue.size() > 0) {
            Pair<BSONObject, ContainerNode> current = queue.pollFirst();
            if(current.getSecond() instanceof ArrayNode) {
                fillArrayField((BasicBSONList)current.getFirst(),
                        (ArrayNode)current.getSecond(),
                        queue);
            } else {
                fillDocumentField((BSONObject)current.getFirst(),
                        (ObjectNode)current.getSecond(),
                        queue);
            }
        }

        return root;
    }

    /**
     * Adds fields in the document's key-set order. A nested object or array is added as an empty
     * node and queued with its source, to be filled on a later pass of the caller's loop, so the
     * caller must drain the queue. Leaf values are stored as they are, typed by typeOf2.
     */
    private static void fillDocumentField(BSONObject document, ObjectNode containerDocument,
                                          Deque<Pair<BSONObject,ContainerNode>> queue) {
        Set<String> localKeys = document.keySet();
        for(String localKey : localKeys) {

            Object value = document.get(localKey);
            BsonType type = typeOf2(value);
            Field2 localField;

            if(type == BsonType.OBJECT) {
                localField = new ObjectNode(localKey);
                queue.add(new Pair<>((BSONObject)value, (ContainerNode)localField));
            } else if(type == BsonType.ARRAY) {
                localField = new ArrayNode(localKey);
                queue.add(new Pair<>((BSONObject)value, (ContainerNode)localField));
            } else {
                localField = new Field2(localKey, type);
                localField.setValue(value);
            }

            containerDocument.addField(localField);
        }
    }

    /**
     * Array elements get an empty name because lists have no keys, and they are appended in list
     * order so the element positions are kept. Nested containers are queued exactly as in
     * fillDocumentField.
     */
    private static void fillArrayField(BasicBSONList list, ArrayNode containerArray,
                                       Deque<Pair<BSONObject, ContainerNode>> queue) {
        for(Object value : list.toArray()) {
            BsonType type = typeOf2(value);
            Field2 localField;

            if(type == BsonType.OBJECT) {
                localField = new ObjectNode("");
                queue.add(new Pair<>((BSONObject)value, (ContainerNode)localField));
            } else if(type == BsonType.ARRAY) {
                localField = new ArrayNode("");
                queue.add(new Pair<>((BSONObject)value, (ContainerNode)localField));
            } else {
                localField = new Field2("", type);
                localField.setValue(value);
            }

            containerArray.addElement(localField);
        }
    }

    public static DBObject toDBList(ArrayNode node) {
        ArrayDeque queue = new ArrayDeque();
        BasicDBList bsonObj = new BasicDBList();
        // Each queue entry is {target BSON container, source node}. drainQueue relies on this
        // element order.
        Object[] current = new Object[] { bsonObj, node };
        queue.add(current);
        // Runs synchronously; when it returns, bsonObj holds the whole converted tree.
        drainQueue(queue);
        return bsonObj;
    }

    public static DBObject toDBObject(ObjectNode node) {
        ArrayDeque queue = new ArrayDeque();
        BasicDBObject bsonObj = new BasicDBObject();
        Object[] current = new Object[] { bsonObj, node };
        queue.add(current);
        drainQueue(queue);
        return bsonObj;
    }

    /**
     * Processes entries first in, first out, so it works breadth-first. A
     * child container is attached to its parent before it is filled.
     */
    private static void drainQueue(ArrayDeque queue) {
        // Each pass fills one target from its source node. Nested object, document or array fields
        // get a new empty driver container that is attached to the target at once and then queued
        // with that field. Leaf values are copied by reference.
        while(queue.size() > 0) {
            Object[] current = (Object[])queue.pollFirst();

            if(current[1] instanceof ArrayNode) {
                ArrayNode node = (ArrayNode)current[1];
                BasicDBList arrayObj = (BasicDBList)current[0];

                for (Field2 field: node.getElements()) {
                    if(field.getType() == BsonType.OBJECT || field.getType() == BsonType.DOCUMENT) {
                        BasicDBObject bsonObj = new BasicDBObject();
                        arrayObj.add(bsonObj);
                        queue.add(new Object[] { bsonObj, field });
                    } else if(field.getType() == BsonType.ARRAY) {
                        BasicDBList list = new BasicDBList();
                        arrayObj.add(list);
                        queue.add(new Object[] { list, field });
                    } else {
                        arrayObj.add(field.getValue());
                    }
                }
            } else if(current[1] instanceof ObjectNode) {
                ObjectNode node = (ObjectNode)current[1];
                BasicDBObject bsFields = (BasicDBObject)current[0];

                for (Field2 field: node.getFields()) {
                    if(field.getType() == BsonType.OBJECT || field.getType() == BsonType.DOCUMENT) {
                        BasicDBObject bsonObj = new BasicDBObject();
                        bsFields.put(field.getName(), bsonObj);
                        queue.add(new Object[] { bsonObj, field });
                    } else if(field.getType() == BsonType.ARRAY) {
                        BasicDBList list = new BasicDBList();
                        bsFields.put(field.getName(), list);
                        queue.add(new Object[] { list, field });
                    } else {
                        bsFields.put(field.getName(), field.getValue());
                    }
                }
            }
        }
    }

    @Override
    public String getDialectName() {
        return "_id";
    }

    @Override
    public Object convertValue(BsonType originalType, Object value, BsonType newType) {

        // Matching types return the value unchanged, null included. Otherwise a null value stays
        // null, and containers, references, min/max keys and NULL cannot be converted and give
        // null.
        if(originalType == newType) {
            return value;
        }

        if(value == null) return value;
        if(originalType ==  BsonType.NULL ||
                originalType == BsonType.DBREF ||
                originalType == BsonType.MAX_KEY ||
                originalType == BsonType.MIN_KEY ||
                originalType == BsonType.OBJECT ||
                originalType == BsonType.ARRAY ||
                originalType == BsonType.DOCUMENT) {
            return null;
        }

        // Conversion to STRING reuses the display text of getTypeName for every remaining source
        // type, so the result matches what the user sees, e.g. Java-escaped text or the formatted
        // number.
        if(newType == BsonType.STRING) {
            return getTypeName(new Field2("", originalType, value));
        }

        try {
            // A numeric source either converts to a numeric target through NumberDetector or goes
            // through a long for the other targets. For example, 1500 becomes BOOLEAN true, a DATE
            // 1.5 seconds after the epoch, and a TIMESTAMP of time 1 and inc 0, because the
            // division truncates. A source that cannot be read as a number gives null.
            if (NumberDetector.numberClassOf(originalType).isPresent()) {
                Number num = (Number) NumberDetector.asNumber(value)
                        .orElse(null);
                if (num == null)
                    return null;

                // Cast to specific number type, if required.
                Optional<Object> converted = NumberDetector
                        .numberClassOf(newType)
                        .map(t -> NumberDetector.toStoredValue(
                                NumberDetector.convert(t, num))
                        );

                // Otherwise, return a long value or a derived one.
                return converted.orElseGet(() -> {
                    long longValue = (Long)NumberDetector.convert(Long.class, num);

                    if (newType == BsonType.BOOLEAN) {
                        return longValue != 0;
                    } else if (newType == BsonType.DATE) {
                        return new Date(longValue);
                    } else if (newType == BsonType.TIMESTAMP) {
                        return new BSONTimestamp((int) (longValue / 1000), 0);
                    } else {
                        return null;
                    }
                });

            } else if (originalType == BsonType.DATE) {
                // Numeric targets receive the epoch milliseconds of the date; BOOLEAN is false
                // only for the epoch itself.
                Date date = (Date) value;

                // Cast to specific number type, if required.
                java.util.Optional<Object> converted = NumberDetector
                        .numberClassOf(newType)
                        .map(t -> NumberDetector.toStoredValue(
                                NumberDetector.convert(t, date.getTime()))
                        );

                return converted.orElseGet(() -> {
                    if (newType == BsonType.BOOLEAN) {
                        return date.getTime() != 0;
                    } else if (newType == BsonType.TIMESTAMP) {
                        return new BSONTimestamp((int) (date.getTime() / 1000), 0);
                    } else {
                        return null;
                    }
                });
            } else if (originalType == BsonType.TIMESTAMP) {
                BSONTimestamp ts = (BSONTimestamp) value;
                // Seconds are widened to long before scaling to milliseconds. Numeric and DATE
                // targets drop the increment, while BOOLEAN is true when either the time or the
                // increment is non-zero.
                long ms = (long) ts.getTime() * 1000L;

                java.util.Optional<Object> converted = NumberDetector
                        .numberClassOf(newType)
                        .map(t -> NumberDetector.toStoredValue(
                                NumberDetector.convert(t, ms))
                        );

                return converted.orElseGet(() -> {
                    if (newType == BsonType.BOOLEAN) {
                        return ts.getTime() != 0 || ts.getInc() != 0;
                    } else if (newType == BsonType.DATE) {
                        return new Date(ms);
                    } else {
                        return null;
                    }
                });
            } else if (originalType == BsonType.BOOLEAN) {
                // Numeric targets get 1 or 0; every other target yields null.
                boolean b = (boolean) value;

                java.util.Optional<Object> converted = NumberDetector
                        .numberClassOf(newType)
                        .map(t -> NumberDetector.toStoredValue(
                                NumberDetector.convert(t, b ? 1 : 0))
                        );

                return converted.orElse(null);
            } else if (originalType == BsonType.CODE) {
                Code c = (Code) value;

                if (newType == BsonType.CODE_WITH_SCOPE) {
                    return new CodeWScope(c.getCode(),
                            new BasicDBObject());
                } else {
                    return null;
                }
            } else if (originalType == BsonType.CODE_WITH_SCOPE) {
                CodeWScope cw = (CodeWScope) value;

                if (newType == BsonType.CODE) {
                    return new Code(cw.getCode());
                } else {
                    return null;
                }
            } else if (originalType == BsonType.STRING) {
                // The string is parsed for numeric targets and used directly for the others. Bad
                // input surfaces as an exception, for example an invalid ObjectId hex string or a
                // malformed regex, and the catch below turns it into null. An unparseable date or
                // timestamp also returns null.
                String s = (String) value;

                java.util.Optional<Object> converted = NumberDetector
                        .numberClassOf(newType)
                        .map(t -> NumberDetector.toStoredValue(
                                NumberDetector.convert(t, NumberParser.parse(s)))
                        );

                return converted.orElseGet(() -> {
                    if (newType == BsonType.BOOLEAN) {
                        return Boolean.parseBoolean(s);
                    } else if (newType == BsonType.CODE) {
                        if (ShellJsonParser.isValidFunction(s)) {
                            return new Code(s);
                        } else {
                            return new Code(CODE_STUB);
                        }
                    } else if (newType == BsonType.CODE_WITH_SCOPE) {
                        String code = CODE_STUB;

                        if (ShellJsonParser.isValidFunction(s)) {
                            code = s;
                        }
                        return new CodeWScope(code, new BasicDBObject());
                    } else if (newType == BsonType.SYMBOL) {
                        return new Symbol(s);
                    } else if (newType == BsonType.OBJECT_ID) {
                        return new org.bson.types.ObjectId(s);
                    } else if (newType == BsonType.REGEX) {
                        return Pattern.compile(s);
                    } else if (newType == BsonType.DATE) {
                        DateTime dt = ShellJsonParser.parseAnyDateTime(s);

                        if (dt != null) {
                            return new Date(dt.getMillis());
                        }
                    } else if (newType == BsonType.TIMESTAMP) {
                        DateTime dt = ShellJsonParser.parseAnyDateTime(s);

                        if (dt != null) {
                            return new BSONTimestamp((int) (dt.getMillis() / 1000L), 0);
                        }
                    }
                    return null;
                });
            }
        } catch (Exception e) {
            // Any failure during conversion, such as a cast or parse error, is logged at debug
            // level and ends in the null return below.
            Logger.debug("Failed to convert value");
        }
        // Source types without a branch, such as OBJECT_ID, SYMBOL, REGEX, BINARY or UNDEFINED,
        // reach here and give null unless the target was STRING.
        return null;
    }

    @Override
    public Object getRawValue(Field2 field) {
        // Tree nodes are turned back into driver containers. The instanceof tests are false for
        // null, so the null check can follow them.
        if(field instanceof ObjectNode) {
            return toDBObject((ObjectNode)field);
        } else if(field instanceof ArrayNode) {
            return toDBList((ArrayNode)field);
        }

        if(field == null) return null;

        return field.getValue();
    }

    /**
     * Reverses toDBObject and toDBList: only BasicBSONList and BasicBSONObject are converted into
     * an ArrayNode or ObjectNode tree, using the same breadth-first queue as findKeyPath. Other
     * DBObject implementations and all non-DBObject values are returned unchanged.
     */
    public static Object toDocumentValue(Object value) {
        if(value instanceof DBObject) {
            ArrayDeque queue = new ArrayDeque();
            ContainerNode containerNode;
            if(value instanceof BasicBSONList) {
                containerNode = new ArrayNode("");
            } else if(value instanceof BasicBSONObject) {
                containerNode = new ObjectNode("");
            } else {
                return value;
            }
            queue.add(new Pair<>((DBObject)value, containerNode));

            while(queue.size() > 0) {
                Pair<DBObject, ContainerNode> current =
                        (Pair<DBObject, ContainerNode>)queue.pollFirst();
                if(current.getSecond() instanceof ArrayNode) {
                    fillArrayField((BasicBSONList) current.getFirst(),
                            (ArrayNode) current.getSecond(),
                            queue);
                } else {
                    fillDocumentField((BasicBSONObject) current.getFirst(),
                            (ObjectNode) current.getSecond(),
                            queue);
                }
            }
            return containerNode;
        } else {
            return value;
        }
    }

    @Override
    public String formatNull(Object value) {
        // Anything other than an ObjectId gives an empty string.
        if(!(value instanceof org.bson.types.ObjectId)) return "";

        // The twelve bytes are read as big-endian fields: bytes 0–3 are creation seconds, 4–6
        // machine, 7–8 pid and 9–11 counter. Masking with 0xFF stops sign extension, so byte 0x80
        // adds 128 instead of -128. For example, time bytes 00 00 01 00 give 256 seconds.
        byte[] source = ((org.bson.types.ObjectId)value).toByteArray();

        long time = 0;
        for(int i = 0; i <= 3; i++) {
            time = (time << 8) + (source[i] & 0xFF);
        }
        Date date = new Date(time * 1000L);

        long machineId = 0;
        for(int i = 4; i <= 6; i++) {
            machineId = (machineId << 8) + (source[i] & 0xFF);
        }

        long pid = 0;
        for(int i = 7; i <= 8; i++) {
            pid = (pid << 8) + (source[i] & 0xFF);
        }

        long counter = 0;
        for(int i = 9; i <= 11; i++) {
            counter = (counter << 8) + (source[i] & 0xFF);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("created: ");
        // The creation time follows the same time zone and date format settings as every other
        // date, and the four lines are joined by '\n' with no trailing newline.
        builder.append(formatDate(date));
        builder.append('\n');
        builder.append("machine: ");
        builder.append(machineId);
        builder.append('\n');
        builder.append("pid: ");
        builder.append(pid);
        builder.append('\n');
        builder.append("counter: ");
        builder.append(counter);

        return builder.toString();
    }

    @Override
    public boolean isNullable(Field2 field) {
        // Only BINARY fields qualify: a raw byte[], or a Binary of subtype 0 or 2. A null field,
        // other subtypes, other value classes and every other type give false.
        if(field == null) return false;
        if(field.getType() == BsonType.BINARY) {
            Object value = field.getValue();
            if(value instanceof byte[]) return true;
            else if(value instanceof Binary) {
                Binary binary = (Binary)value;
                if(binary.getType() == 0 || binary.getType() == 2) return true;
                else return false;
            }
        }
        return false;
    }

    /**
     * The value as plain text for copying: strings and symbols as they are, anything else in its
     * display form.
     */
    public String valueAsText(Field2 field) {
        if(field == null) return "";
        Object value = field.getValue();
        // Returned without the Java escaping that getTypeName applies to strings and symbols.
        if(value instanceof String || value instanceof Symbol) return value.toString();
        return getTypeName(field);
    }

    /** Display text of a raw value, typed by the value itself. */
    public String toDisplayString(Object value) {
        // Classes that typeOf does not recognise become UNKNOWN, which getTypeName renders with
        // field.toString().
        return getTypeName(new Field2("", typeOf(value), value));
    }

    /**
     * The object or list found under the path segments (field names, or indexes in lists), or null
     * when the path breaks off or ends at a plain value.
     */
    public static BSONObject resolvePath(BSONObject document, List path) {
        // Each segment is turned into a key with String.valueOf, so an Integer index 2 is looked
        // up as "2" in a list. A null document or any non-container on the way gives null, and an
        // empty path returns the document itself.
        Object current = document;
        for(Object segment : path) {
            if(!(current instanceof BSONObject)) return null;
            current = ((BSONObject) current).get(String.valueOf(segment));
        }
        return current instanceof BSONObject ? (BSONObject) current : null;
    }

    public static String toExtendedJson(Object value) {
        // Builds a new formatter on each call and renders with the strict mongoexport mapper,
        // value only.
        TypeMapper formatter = new BsonValueFormatter()
                .getTypeMapperFor(ImportFormat.JSON_MONGOEXPORT_STRICT);
        
        if(value instanceof ArrayList) {
            BasicDBList list = new BasicDBList();
            ((ArrayList)value).forEach(list::add);
            value = list;
        }
        
        return formatter.mapTypeWith(toDocumentValue(value),
                ProjectionStyle.FIELD_VALUE_ONLY).text;        
    }
}
