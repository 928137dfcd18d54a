/*
 * Maps JDBC integer type codes to named constants. Each constant carries a display name and the
 * BsonType used for it, and constants declared without a BsonType get BsonType.UNDEFINED. A static
 * index, built once at class initialization, lets fromCode turn a code into a constant, and some
 * constants answer to more than one code.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

public enum JdbcType{

    INTERVAL_YEAR_TO_MONTH("INTERVAL_YEAR_TO_MONTH",	BsonType.NUMBER_INT,	-103),
    INTERVAL_DAY_TO_SECOND("INTERVAL_DAY_TO_SECOND",	BsonType.NUMBER_INT,	-104),
    TIMESTAMP_WITH_LOCAL_TIMEZONE("TIMESTAMP_WITH_LOCAL_TIMEZONE",BsonType.TIMESTAMP,-102),
    BINARY_DOUBLE("BINARY_DOUBLE",		BsonType.NUMBER,		101),
    BINARY_FLOAT("BINARY_FLOAT",		BsonType.NUMBER,		100),
    BFILE("ORACLE_BFILE",				BsonType.BINARY,		-13),
    BIGINT("BIGINT",					BsonType.NUMBER_INT,	-5),
    INTEGER("INTEGER",					BsonType.NUMBER_INT,	4),
    TINYINT("TINYINT",					BsonType.NUMBER_INT,	-6),
    SMALLINT("SMALLINT",				BsonType.NUMBER_INT,	5),
    DOUBLE("DOUBLE",					BsonType.NUMBER,		8),
    DECIMAL("DECIMAL",					BsonType.NUMBER,		3),
    FLOAT("FLOAT",						BsonType.NUMBER,		6),
    NUMERIC("NUMERIC",					BsonType.NUMBER,		2),
    REAL("REAL",						BsonType.NUMBER,		7),
    CHAR("CHAR",						BsonType.STRING,		1),
    NCHAR("NCHAR",						BsonType.STRING,		-15),
    NVARCHAR("NVARCHAR",				BsonType.STRING,		-9),
    VARCHAR("VARCHAR",					BsonType.STRING,		12),
    LONGNVARCHAR("LONGNVARCHAR",		BsonType.STRING,		-16),
    LONGVARCHAR("LONGVARCHAR",			BsonType.STRING,		-1),
    CLOB("CLOB",						BsonType.STRING,		2005),
    NCLOB("NCLOB",						BsonType.STRING,		2011),
    ROWID("ROWID",									-8),
    SQLXML("SQLXML",									2009),
    STRUCT("STRUCT",									2002),
    ARRAY("ARRAY",						BsonType.OBJECT,		2003),
    DATE("DATE",						BsonType.DATE,			91),
    TIME("TIME",						BsonType.TIMESTAMP,		92),
    TIME_WITH_TIMEZONE("TIME_WITH_TIMEZONE",				BsonType.DATE,			2013),
    TIMESTAMP("TIMESTAMP",				BsonType.TIMESTAMP,		93),
    /**
     * Registered under both 2014 and -101, so fromCode returns this constant for either code.
     */
    TIMESTAMP_WITH_TIMEZONE("TIMESTAMP_WITH_TIMEZONE",		BsonType.TIMESTAMP,		2014,
                                                                                 -101),
    BOOLEAN("BOOLEAN",					BsonType.BOOLEAN,		16),
    BIT("BIT",							BsonType.BOOLEAN,		-7),
    BINARY("BINARY",					BsonType.BINARY,		-2),
    BLOB("BLOB",						BsonType.BINARY,		2004),
    VARBINARY("VARBINARY",				BsonType.BINARY,		-3),
    LONGVARBINARY("LONGVARBINARY",		BsonType.BINARY,		-4),
    REF("REF",											2006),
    REF_CURSOR("REF_CURSOR",							2012,
                                                                                 -10),
    NULL("NULL",						BsonType.NULL,			0),
    DATALINK("DATALINK",								70),
    JAVA_OBJECT("JAVA_OBJECT",							2000),
    OTHER("OTHER",						BsonType.UNKNOWN,		1111,
                                                                                 2007);

    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static final Map<Integer, JdbcType> BY_CODE = new HashMap<>();
    static {
        // Enum static initializers run after the constants exist, so values() is complete here.
        // Every code of every constant is put in declaration order, so if two constants shared a
        // code, the one declared later would win.
        Stream.of(JdbcType.values()).forEach( (type) ->
             IntStream.of(type.codes).forEach( (i) -> {	BY_CODE.put(i, type);}));
    }
    /**
     * Never returns null: fromCode(12) returns VARCHAR, while a code with no entry logs a warning
     * and returns OTHER.
     */
    public static JdbcType fromCode(int code) {
        JdbcType type;
        type = BY_CODE.get(code);
        if (type == null) { type = OTHER;
            Logger.warn("Code {0} not found. Return {1}", code, type);
        }
        return type;
    }

	/**
	 * The display name of the constant; may differ from the constant name.
	 */
	public final String name;

	public final BsonType dataType;

	private final int[] codes;

	JdbcType(String constantName, int... codes) {
		this(constantName, BsonType.UNDEFINED, codes);
	}

    JdbcType(String name, BsonType dataType, int... codes) {
        this.name		= name;
        this.dataType	= dataType;
        this.codes		= codes;
    }

    /**
     * Returns the enum's toString, which is the constant name because the enum does not override
     * it, not the name field; for BFILE the two differ.
     */
    public String getDescription() {
        return toString();
    }
}
