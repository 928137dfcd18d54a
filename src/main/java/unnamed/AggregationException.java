/*
 * Checked exception wrapping one failed aggregate call, with its collection name and the parser
 * that met it.
 */
package unnamed;

public class AggregationException extends Exception {

    public final String collectionName;
    final AggregationParser parser;

    AggregationException(AggregationParser p, String collName, Throwable cause) {
        // The cause must be non-null, since its message is read here.
        super("Aggregation query (collection=" + collName + "): " + cause.getMessage(), cause);
        this.parser = p;
        this.collectionName = collName;
    }

    public String getCollectionName() {
        return collectionName;
    }
}
