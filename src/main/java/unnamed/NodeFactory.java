/*
 * Builds the schema TypeNode for a BSON type and attaches the histograms that summarize values of
 * that type. A static table maps each type to a list of suppliers, and attachHandlers calls every
 * supplier for each new node, so no two nodes share a histogram instance. Types missing from the
 * table, and OBJECT, whose entry is null, get no histograms. createNode picks the node class,
 * while createNodeNoChildren differs only in building NUMBER as a plain TypeNode.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.mongodb.DBRef;

import java.time.Instant;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

public class NodeFactory {
    /**
     * Keyed by BsonType; each value is a List of Supplier of Histogram, or null. It is filled once
     * in the static block and only read afterwards.
     */
    private static final Map typeHandlers = new HashMap();
    private static final int TYPE_ID_0 = 0;
    private static final int TYPE_ID_1 = 1;
    private static final int TYPE_ID_2 = 2;
    private static final int TYPE_ID_3 = 3;
    private static final int TYPE_ID_4 = 4;
    private static final int TYPE_ID_5 = 5;
    private static final int TYPE_ID_6 = 6;
    private static final int TYPE_ID_7 = 7;
    private static final int TYPE_ID_8 = 8;
    private static final int TYPE_ID_9 = 9;
    private static final int TYPE_ID_11 = 11;
    private static final int TYPE_ID_12 = 12;
    private static final int TYPE_ID_13 = 13;
    private static final int TYPE_ID_14 = 14;
    private static final int TYPE_ID_15 = 15;
    private static final int TYPE_ID_16 = 16;

    static {
        // A null list is skipped by attachHandlers, so object nodes carry fields but no
        // histograms.
        typeHandlers.put(BsonType.OBJECT, null);
        typeHandlers.put(BsonType.ARRAY, arrayHandlers());
        typeHandlers.put(BsonType.BOOLEAN, booleanHandlers());
        typeHandlers.put(BsonType.BINARY, binaryHandlers());
        // Each numeric type gets its own list from a separate call; the NUMBER list also serves
        // the NumberNode built by createNode.
        typeHandlers.put(BsonType.NUMBER, numberHandlers());
        typeHandlers.put(BsonType.NUMBER_INT, numberHandlers());
        typeHandlers.put(BsonType.NUMBER_LONG, numberHandlers());
        typeHandlers.put(BsonType.NUMBER_DECIMAL, numberHandlers());
        typeHandlers.put(BsonType.STRING, stringHandlers());
        typeHandlers.put(BsonType.SYMBOL, symbolHandlers());
        typeHandlers.put(BsonType.REGEX, regexHandlers());
        // Both code types share the same supplier list, so each gets a code-length histogram.
        typeHandlers.put(BsonType.CODE, codeHandlers());
        typeHandlers.put(BsonType.CODE_WITH_SCOPE, codeHandlers());
        typeHandlers.put(BsonType.DBREF, dbRefHandlers());
        typeHandlers.put(BsonType.OBJECT_ID, objectIdHandlers());
        typeHandlers.put(BsonType.DATE, dateHandlers());
        typeHandlers.put(BsonType.TIMESTAMP, timestampHandlers());
    }

    private static List arrayHandlers() {
        // The value is counted as it is, with no extraction.
        return Lists.newArrayList(new Supplier[]{() -> new TitledDataSet(0, x->x)
                .setTitle("Top Element Values")
                .setDescriptionFormat("An array element has the value `%s` with %s probability.")});
    }

    private static List booleanHandlers() {
        return Lists.newArrayList(new Supplier[]{() -> new ValueDistributionChart(1, x->(Boolean)x)});
    }

    private static List binaryHandlers() {
        // The subtype chart treats a raw byte array as subtype 0 and otherwise reads the Binary's
        // own subtype byte; the length chart takes the array length and uses an empty array, so a
        // length of 0, when the data is null. Example: a Binary holding 16 bytes adds 16 to the
        // length histogram.
        return Lists.newArrayList(new Supplier[]{() -> new PercentChart(2,x->x instanceof byte[]
                ? (byte) 0
                : ((Binary) x).getType()),
                () -> new StatisticsChart(3, x->x instanceof byte[]
                ? ((byte[]) Optional.ofNullable((byte[]) x).orElse(new byte[0])).length
                : ((byte[]) Optional.ofNullable(((Binary) x).getData())
                .orElse(new byte[0])).length)
                .setTitle("Data-Length Histogram")
                .setValueName("Data-Length")
                .setDescriptionFormat("On average, %s of binary entries have a length inside the interval [%s, %s).")});
    }

    private static List timestampHandlers() {
        // BSONTimestamp.getTime is in seconds since the epoch, hence Instant.ofEpochSecond; a time
        // of 60 yields a Date 60 seconds after the epoch. All three date-like types use chart id
        // 4.
        return Lists.newArrayList(new Supplier[]{() -> new HistogramChart(4, x->Date.from(Instant.ofEpochSecond(((BSONTimestamp)x).getTime())))});
    }

    private static List dateHandlers() {
        return Lists.newArrayList(new Supplier[]{() -> new HistogramChart(4, x->(Date)x)});
    }

    private static List objectIdHandlers() {
        // ObjectId.getDate reads the creation time embedded in the id, so this charts when values
        // were created.
        return Lists.newArrayList(new Supplier[]{() -> new HistogramChart(4, x->((ObjectId)x).getDate())
                .setTitle("Value-Creation-Date Distribution")});
    }

    private static List dbRefHandlers() {
        // Two charts per reference: one keyed by the database name alone, one by database and
        // collection joined with a dot.
        return Lists.newArrayList(new Supplier[]{() -> new TitledDataSet(5, x->((DBRef)x).getDatabaseName())
                        .setTitle("Top Referenced Databases")
                        .setDescriptionFormat("The database `%s` was referenced with %s probability."),
                () -> new TitledDataSet(6, x->{
                            DBRef r = (DBRef) x;
                            // A reference to collection "orders" in database "shop" gives
                            // "shop.orders"; a null database name gives "null.orders" through
                            // string concatenation.
                            return r.getDatabaseName() + "." + r.getCollectionName();
                        })
                        .setTitle("Top Referenced Collections")
                        .setDescriptionFormat("The collection `%s` was referenced with %s probability.")});
    }

    private static List codeHandlers() {
        // The extracted code text goes through BlankStringHistogram, which both bins its length
        // and counts whitespace-only code.
        return Lists.newArrayList(new Supplier[]{() -> new BlankStringHistogram(7, x->((Code)x).getCode())
                .setTitle("Code-Length Histogram")
                .setValueName("Code-Length")
                .setDescriptionFormat("On average, there are %s entries with a length inside the interval [%s, %s).")});
    }

    private static List regexHandlers() {
        // The pattern source string, not the compiled Pattern, is what gets counted and measured.
        return Lists.newArrayList(new Supplier[]{() -> new TitledDataSet(8, x->((Pattern)x).pattern())
                        .setTitle("Top Regular Expressions")
                        .setDescriptionFormat("The regex `%s` occurs with %s probability."),
                () -> new BlankStringHistogram(9, x->((Pattern)x).pattern())
                        .setTitle("Regex-Length Histogram")
                        .setValueName("Regex-Length")
                        .setDescriptionFormat("On average, there are %s entries with a length inside the interval [%s, %s).")});
    }

    private static List symbolHandlers() {
        return Lists.newArrayList(new Supplier[]{() -> new TitledDataSet(11, x->((Symbol)x).getSymbol())
                        .setTitle("Top Symbols")
                        .setDescriptionFormat("The symbol `%s` occurs with %s probability."),
                () -> new BlankStringHistogram(12, x->((Symbol)x).getSymbol())
                        .setTitle("Symbol-Length Histogram")
                        .setValueName("Symbol-Length")
                        .setDescriptionFormat("On average, there are %s symbols with a length inside the interval [%s, %s).")});
    }

    private static List stringHandlers() {
        // Strings are counted by exact value for the top list, and by length, with blank counting,
        // for the histogram.
        return Lists.newArrayList(new Supplier[]{() -> new TitledDataSet(13, x->x)
                        .setTitle("Top Strings")
                        .setDescriptionFormat("The string `%s` occurs with %s probability."),
                () -> new BlankStringHistogram(14, x->(String)x)
                        .setTitle("String-Length Histogram")
                        .setValueName("String-Length")
                        .setDescriptionFormat("On average, there are %s strings with a length inside the interval [%s, %s).")});
    }

    private static List numberHandlers() {
        // The first chart counts each number as is; the second bins the numeric values into a
        // statistics histogram.
        return Lists.newArrayList(new Supplier[]{() -> new TitledDataSet(15, o -> o)
                .setTitle("Top Numbers")
                .setDescriptionFormat("The number `%s` occurs with %s probability."),
                () -> new StatisticsChart(16, o -> ((Number)o))
                        .setTitle("Value Histogram")
                        .setDescriptionFormat("On average, %s of the numbers are inside the interval [%s, %s).")});
    }

    private static void register(Map map, BsonType type, Histogram... value) {
        map.put(type, (Supplier) () -> {
            return Lists.newArrayList(value);
        });
    }

    private static void registerAll(Map map, EnumSet types, Histogram... value) {
        types.forEach((Consumer<BsonType>) (t) -> {
            register(map, t, value);
        });
    }

    /**
     * NUMBER becomes a NumberNode, which splits values by numeric subtype, and the NUMBER
     * histograms are then attached to that NumberNode itself.
     */
    public static TypeNode createNode(FieldNode parent, BsonType type) {
        TypeNode node;
        switch(type) {
            case OBJECT:
                node = new ObjectNodeVisitor(parent);
                break;
            case ARRAY:
                node = new ArrayFieldNode(parent);
                break;
            case NUMBER:
                node = new NumberNode(parent);
                break;
            default:
                node = new TypeNode(parent, type);
        }

        attachHandlers(type, node);
        return node;
    }

    /**
     * NumberNode uses this for its sub-nodes: building NUMBER as a plain TypeNode here keeps
     * NumberNode's constructor from creating another NumberNode and recursing without end.
     */
    public static TypeNode createNodeNoChildren(FieldNode parent, BsonType type) {
        TypeNode node;
        switch(type) {
            case OBJECT:
                node = new ObjectNodeVisitor(parent);
                break;
            case ARRAY:
                node = new ArrayFieldNode(parent);
                break;
            default:
                node = new TypeNode(parent, type);
        }

        attachHandlers(type, node);
        return node;
    }

    // Adds a fresh histogram from each supplier registered for the type.
    private static void attachHandlers(BsonType type, TypeNode node) {
        // Histograms are added in list order, which is the order collect2 feeds them and saveState
        // snapshots them.
        Optional.ofNullable((List<Supplier>) typeHandlers.get(type)).ifPresent((l) -> {
            l.forEach((s) -> {
                Histogram h = (Histogram)s.get();
                node.addChild(h);
            });
        });
    }
}
