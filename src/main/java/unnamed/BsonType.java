/*
 * Names the kinds of value a BSON document can hold, plus extra kinds such as DOCUMENT, COLLECTION
 * and MULTIPLE that have no BSON element code. toString turns a constant into a display name,
 * fromJsonName parses that name back, and getTypeCode maps the constant to its BSON element type
 * code. The two name methods are separate hand-written lists that mirror each other, so a name
 * added to one must also go into the other for the round trip to hold. Any name that neither list
 * knows parses to UNKNOWN.
 */
package unnamed;

import com.google.common.base.Strings;

public enum BsonType {
    NULL,
    OBJECT_ID,
    DBREF,
    OBJECT,
    ARRAY,
    STRING,
    NUMBER,
    NUMBER_INT,
    NUMBER_LONG,
    NUMBER_DECIMAL,
    BOOLEAN,
    DATE,
    TIMESTAMP,
    CODE,
    CODE_WITH_SCOPE,
    REGEX,
    BINARY,
    SYMBOL,
    MIN_KEY,
    MAX_KEY,
    UNDEFINED,
    UNKNOWN,
    /**
     * DOCUMENT and COLLECTION have display names but no type code.
     */
    DOCUMENT,
    COLLECTION,
    MULTIPLE,
    /**
     * UNSPECIFIED_ARRAY_ELEMENT, ARRAY_DOCUMENT and ALL_TEXT_FIELDS have neither a display name
     * nor a type code, so toString gives "(unknown)" and getTypeCode gives 0.
     */
    UNSPECIFIED_ARRAY_ELEMENT,
    ARRAY_DOCUMENT,
    ALL_TEXT_FIELDS;

    public static BsonType fromJsonName(String jsonName) {
        // A null or empty name gives UNKNOWN, the same result as any unmatched name.
        if (Strings.isNullOrEmpty(jsonName))
            return BsonType.UNKNOWN;
        // Matching is exact and case-sensitive, so "object" or " Object" yields UNKNOWN.
        if (jsonName.equals("Object"))
            return BsonType.OBJECT;
        if (jsonName.equals("Array"))
            return BsonType.ARRAY;
        if (jsonName.equals("Double"))
            return BsonType.NUMBER;
        if (jsonName.equals("Int32"))
            return BsonType.NUMBER_INT;
        if (jsonName.equals("Int64"))
            return BsonType.NUMBER_LONG;
        if (jsonName.equals("Decimal128"))
            return BsonType.NUMBER_DECIMAL;
        if (jsonName.equals("String"))
            return BsonType.STRING;
        if (jsonName.equals("ObjectId"))
            return BsonType.OBJECT_ID;
        if (jsonName.equals("Null"))
            return BsonType.NULL;
        if (jsonName.equals("Reference"))
            return BsonType.DBREF;
        if (jsonName.equals("Bool"))
            return BsonType.BOOLEAN;
        if (jsonName.equals("Date"))
            return BsonType.DATE;
        if (jsonName.equals("Timestamp"))
            return BsonType.TIMESTAMP;
        if (jsonName.equals("Code"))
            return BsonType.CODE;
        // The space and parentheses are part of the name, exactly as toString writes it.
        if (jsonName.equals("Code (with scope)"))
            return BsonType.CODE_WITH_SCOPE;
        if (jsonName.equals("RegEx"))
            return BsonType.REGEX;
        if (jsonName.equals("Binary"))
            return BsonType.BINARY;
        if (jsonName.equals("Undefined"))
            return BsonType.UNDEFINED;
        if (jsonName.equals("Symbol"))
            return BsonType.SYMBOL;
        if (jsonName.equals("Min key"))
            return BsonType.MIN_KEY;
        if (jsonName.equals("Max key"))
            return BsonType.MAX_KEY;
        if (jsonName.equals("Unknown"))
            return BsonType.UNKNOWN;
        if (jsonName.equals("Document"))
            return BsonType.DOCUMENT;
        if (jsonName.equals("Collection"))
            return BsonType.COLLECTION;
        // The literal three dots stand for MULTIPLE.
        if (jsonName.equals("..."))
            return BsonType.MULTIPLE;
        return BsonType.UNKNOWN;
    }

    @Override
    public String toString() {
        // Each string here equals the one fromJsonName accepts, so fromJsonName(t.toString())
        // returns t for every constant that has a name here; changing a string on one side means
        // changing it on the other.
        if (this.equals(OBJECT))
            return "Object";
        if (this.equals(ARRAY))
            return "Array";
        if (this.equals(NUMBER))
            return "Double";
        if (this.equals(NUMBER_INT))
            return "Int32";
        if (this.equals(NUMBER_LONG))
            return "Int64";
        if (this.equals(NUMBER_DECIMAL))
            return "Decimal128";
        if (this.equals(STRING))
            return "String";
        if (this.equals(OBJECT_ID))
            return "ObjectId";
        if (this.equals(NULL))
            return "Null";
        if (this.equals(DBREF))
            return "Reference";
        if (this.equals(BOOLEAN))
            return "Bool";
        if (this.equals(DATE))
            return "Date";
        if (this.equals(TIMESTAMP))
            return "Timestamp";
        if (this.equals(CODE))
            return "Code";
        if (this.equals(CODE_WITH_SCOPE))
            return "Code (with scope)";
        if (this.equals(REGEX))
            return "RegEx";
        if (this.equals(BINARY))
            return "Binary";
        if (this.equals(UNDEFINED))
            return "Undefined";
        if (this.equals(SYMBOL))
            return "Symbol";
        if (this.equals(MIN_KEY))
            return "Min key";
        if (this.equals(MAX_KEY))
            return "Max key";
        if (this.equals(UNKNOWN))
            return "Unknown";
        if (this.equals(DOCUMENT))
            return "Document";
        if (this.equals(COLLECTION))
            return "Collection";
        if (this.equals(MULTIPLE))
            return "...";
        // Only the constants without a name reach this; fromJsonName maps "(unknown)" to UNKNOWN,
        // not back to the original constant.
        return "(unknown)";
    }

    // BSON element type codes; 0 for types without one
    public int getTypeCode() {
        // NUMBER is the double type, code 1.
        switch (this) {
            case NUMBER:
                return 1;
            case STRING:
                return 2;
            case OBJECT:
                return 3;
            case ARRAY:
                return 4;
            case BINARY:
                return 5;
            case UNDEFINED:
                return 6;
            case OBJECT_ID:
                return 7;
            case BOOLEAN:
                return 8;
            case DATE:
                return 9;
            case NULL:
                return 10;
            case REGEX:
                return 11;
            case DBREF:
                return 12;
            case CODE:
                return 13;
            case SYMBOL:
                return 14;
            case CODE_WITH_SCOPE:
                return 15;
            case NUMBER_INT:
                return 16;
            case TIMESTAMP:
                return 17;
            case NUMBER_LONG:
                return 18;
            case NUMBER_DECIMAL:
                return 19;
            case MIN_KEY:
                // MIN_KEY is 255, the unsigned byte form of the BSON MinKey code -1; MAX_KEY is
                // 127.
                return 255;
            case MAX_KEY:
                return 127;
        }

        // Reached by UNKNOWN, DOCUMENT, COLLECTION, MULTIPLE, UNSPECIFIED_ARRAY_ELEMENT,
        // ARRAY_DOCUMENT and ALL_TEXT_FIELDS, which have no case above.
        return 0;
    }
}
