/*
 * Evaluates SQL function calls used as literal values, such as ObjectId('...') or NumberLong(5). A
 * static table maps each upper-case function name to a function from an argument list to an
 * expression. call normalizes the name and arguments, then looks up the function. Factory helpers
 * build the table entries with shared argument checks (no arguments, zero or one, or exactly one),
 * and each wraps its result with SqlValue.fromObject.
 */
package unnamed;

import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bson.BsonUndefined;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

public class SqlFunctions {

    protected static final Random RANDOM = new Random();

    /**
     * Keys are upper-case and call upper-cases the requested name, so lookup ignores case:
     * "objectId" finds OBJECTID.
     */
    protected static Map FUNCTIONS = new HashMap();

    static {
        FUNCTIONS.put("GETDATE", (Function<ExpressionList, Expression>)DateLiteral::parseWithFallbacks);
        FUNCTIONS.put("ISODATE", (Function<ExpressionList, Expression>)DateLiteral::parseIsoFormats);
        FUNCTIONS.put("DATE", (Function<ExpressionList, Expression>)DateLiteral::parseWithFallbacks);
        // RAND, RANDINT and RANDDOUBLE share one Random, so each evaluation yields a new value.
        FUNCTIONS.put("RAND", noArgFunction("Rand", RANDOM::nextLong));
        FUNCTIONS.put("RANDINT", noArgFunction("RandInt", RANDOM::nextInt));
        FUNCTIONS.put("RANDDOUBLE", noArgFunction("RandDouble", RANDOM::nextDouble));
        // With no argument, a new id is generated; with one argument, a string or byte array is
        // converted through toObjectId.
        FUNCTIONS.put("OBJECTID", optionalArgFunction("ObjectId", ObjectId::new, SqlFunctions::toObjectId));
        FUNCTIONS.put("NUMBERINT", optionalArgFunction("NumberInt", () -> new Integer(0),
                SqlFunctions.numberConverter(Integer.class)));
        FUNCTIONS.put("NUMBERLONG", optionalArgFunction("NumberLong", () -> new Long(0),
                SqlFunctions.numberConverter(Long.class)));
        FUNCTIONS.put("NUMBER", optionalArgFunction("Number", () -> new Double(0),
                SqlFunctions.numberConverter(Double.class)));
        FUNCTIONS.put("NUMBERDECIMAL", optionalArgFunction("NumberDecimal", () -> new Decimal128(0L),
                SqlFunctions.numberConverter(Decimal128.class)));
        FUNCTIONS.put("MAXKEY", noArgFunction("MaxKey", MaxKey::new));
        FUNCTIONS.put("MINKEY", noArgFunction("MinKey", MinKey::new));
        FUNCTIONS.put("SYMBOL", stringFunction("Symbol", (Function<String, Object>)Symbol::new));
        FUNCTIONS.put("UNDEFINED", noArgFunction("Undefined", BsonUndefined::new));
        // UNDEFINED and BSONUNDEFINED produce the same value, just as GETDATE and DATE share
        // parseWithFallbacks.
        FUNCTIONS.put("BSONUNDEFINED", noArgFunction("BsonUndefined", BsonUndefined::new));
        FUNCTIONS.put("BINDATA", (Function<ExpressionList, Expression>)SqlFunctions::binData);
    }

    public static Expression call(Expression functionNameToken, Expression argumentsToken) {

        if (!functionNameToken.isInstance(String.class)) {
            throw new IllegalArgumentException("function_name should be a string");
        }
        ExpressionList argsList = null;
        if (argumentsToken != null) {
            if (argumentsToken instanceof ExpressionList) {
                argsList = (ExpressionList)argumentsToken;
            } else {
                // A single non-list argument is wrapped in a one-element list. A missing argument
                // stays null, which the helper factories treat like an empty list.
                argsList = new ExpressionList(Collections.singleton(argumentsToken));
            }
        }
        // Arguments that are field references are rejected before the function name is looked up.
        if (argsList != null && argsList.stream().anyMatch(SqlValue::isIdentifierValue)) {
            throw new IllegalArgumentException("field references as function call arguments are not yet supported");
        } else {
            String funcName = functionNameToken.getValue().toString().toUpperCase();
            // An unknown name fails with IllegalArgumentException showing the upper-cased name.
            if (FUNCTIONS.containsKey(funcName)) {
                return (Expression)((Function)FUNCTIONS.get(funcName)).apply(argsList);
            } else {
                throw new IllegalArgumentException("Unsupported function: " + funcName);
            }
        }
    }

    protected static Function<ExpressionList, Expression> noArgFunction(String name, Supplier supplier) {
        return (args) -> {
            // A null list and an empty list both count as no arguments.
            if (args != null && !args.isEmpty()) {
                throw new IllegalArgumentException(String.format("%s() does not take arguments", new Object[] { name }));
            } else {
                return SqlValue.fromObject(supplier.get());
            }
        };
    }

    protected static Function<ExpressionList, Expression> optionalArgFunction(String name, Supplier supplier,
            Function function) {
        return (args) -> {
            if (args != null && !args.isEmpty()) {
                // Exactly one argument is passed to the converter, e.g. NumberLong("5") hands "5"
                // to numberConverter(Long.class); two or more fail.
                if (args.size() != 1) {
                    throw new IllegalArgumentException(
                            String.format("%s() takes zero or one argument(s)", new Object[] { name }));
                } else {
                    return SqlValue.fromObject(function.apply(args.get2(0).getValue()));
                }
            } else {
                return SqlValue.fromObject(supplier.get());
            }
        };
    }

    protected static ObjectId toObjectId(Object object) {

        // Any other type, including a number, is rejected.
        if (object instanceof byte[]) {
            return new ObjectId((byte[])((byte[])object));
        } else if (object instanceof String) {
            return new ObjectId(object.toString());
        } else {
            throw new IllegalArgumentException("argument should be either a string, byte array");
        }
    }

    protected static Function numberConverter(final Class monadValue) {
        return (object) -> {
            Number number;
            // Numbers and Decimal128 values are converted directly to the target class. Strings
            // are parsed with NumberParser first. Either way, the result is normalized.
            if (object instanceof Number || object instanceof Decimal128) {
                number = (Number)NumberDetector.findNumber(object).orElseThrow(IllegalArgumentException::new);
                number = NumberDetector.convert(monadValue, number);
            } else {
                if (!(object instanceof String)) {
                    throw new IllegalArgumentException("argument should be either a string or a number");
                }
                number = NumberDetector.convert(monadValue, NumberParser.parseNumber((String)object));
            }
            return NumberDetector.normalize(number);
        };
    }

    protected static Function<ExpressionList, Expression> stringFunction(String name, Function function) {
        return (args) -> {
            // Exactly one argument is required. A non-string value is passed as its toString text.
            if (args == null || args.size() != 1) {
                throw new IllegalArgumentException(String.format("%s() takes one argument", new Object[] { name }));
            } else {
                return SqlValue.fromObject(function.apply(args.get2(0).getValue().toString()));
            }
        };
    }

    protected static Expression binData(ExpressionList argsList) {
        String funcSpec = "BinData(int subtype, String base64Data)";
        if (argsList != null && argsList.size() == 2) {
            Object subTypeVal = argsList.get2(0).getValue();
            if (!(subTypeVal instanceof Long) && !(subTypeVal instanceof Integer)) {
                throw new IllegalArgumentException(funcSpec + ": invalid first argument, must be an integer");
            } else {
                Object base64DataVal = argsList.get2(1).getValue();
                if (!(base64DataVal instanceof String)) {
                    throw new IllegalArgumentException(
                            funcSpec + ": invalid second argument, must be binary data in Base64 String format");
                } else {
                    byte[] decodedBytes;
                    try {
                        // Decoding uses the standard Base64 alphabet. A decoding failure is
                        // rethrown with the BinData signature in the message.
                        decodedBytes = Base64.getDecoder().decode((String)base64DataVal);
                    } catch (Exception decodeExcep) {
                        throw new IllegalArgumentException(funcSpec + ": error decode Base64", decodeExcep);
                    }
                    // The subtype is narrowed with byteValue, so only its low 8 bits are kept,
                    // e.g. 257 becomes 1.
                    return SqlValue.fromObject(new Binary(((Number)subTypeVal).byteValue(), decodedBytes));
                }
            }
        } else {
            throw new IllegalArgumentException(funcSpec + ": invalid arguments");
        }
    }

}
