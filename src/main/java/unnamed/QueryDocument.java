/*
 * A query node backed by an insertion-ordered map from field or operator names to expressions,
 * turned into a BasicDBObject by calling toValue on each stored value. Static factories build
 * documents from a field and a value, with special handling for "$and", "$or" and "$not".
 * comparison builds the document for a single operator. Documents are linked to the document for
 * their negation through attachTo and read it back with getParent.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.mongodb.BasicDBObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;

public class QueryDocument extends Expression implements ParentAware {

    // each comparison operator mapped to its negation, in both directions
    public static final Map OPERATOR_PAIRS;

    static {
        // ImmutableMap.Builder rejects duplicate keys at build time, so each operator may appear
        // in only one pair.
        ImmutableMap.Builder builder = ImmutableMap.builder();

        Stream.of(new Pair<>("$eq", "$ne"), new Pair<>("$lt", "$gte"), new Pair<>("$lte", "$gt"))
                .forEach(p -> {
                    builder.put(p.getKey(), p.getValue());
                    builder.put(p.getValue(), p.getKey());
                });

        OPERATOR_PAIRS = builder.build();
    }



    public static QueryDocument create(String field, Object value) {

        // "$and" and "$or" with a list or collection value become list expressions; any other
        // value for them falls through to a plain document.
        if ("$and".equals(field)) {
            if (value instanceof ExpressionList) {
                return new AndExpression((ExpressionList) value);
            } else if (value instanceof Collection) {
                return new AndExpression((Collection) value);
            }

        } else if ("$or".equals(field)) {
            if (value instanceof ExpressionList) {
                return new OrExpression((Collection) ((ExpressionList) value).getValue());
            } else if (value instanceof Collection) {
                return new OrExpression((Collection) value);
            }

        } else if ("$not".equals(field) && value instanceof ParentAware && ((ParentAware) value).hasParent()) {
            // For "$not" on an expression that is already linked, the linked negation is returned
            // in place of a wrapper, so negating {x: {$lt: 1}} gives {x: {$gte: 1}}.
            return ((ParentAware) value).getParent();
        }

        return new QueryDocument(field, value);
    }


    public static QueryDocument forKey(Expression key, Object value) {
        if (key instanceof Identifier) {
            return create(key.getValue().toString(), value);
        }

        throw new IllegalArgumentException(String.format("invalid key: %s\nAn identifier is required. Consider encasing in back-quotes or square brackets.",
                key));
    }

    public static QueryDocument ofCollection(Collection collection) {
        return new QueryDocument(collection);
    }


    protected QueryDocument(Collection expressions) {
        this();
        // Each element must be a QueryDocument. Their entries are merged in order, and a later key
        // replaces an earlier one.
        expressions.stream()
                .map(QueryDocument.class::cast)
                .map(doc -> ((QueryDocument) doc).getValue())
                .forEach(map -> putAll((Map) map));
    }

    protected QueryDocument(String key, Object value) {
        this();
        put(key, value);
    }

    protected QueryDocument() {
        super(new LinkedHashMap<>());
    }

    public BasicDBObject toDBObject() {
        BasicDBObject o = new BasicDBObject();
        ((Map) this.value).forEach((BiConsumer<String, Expression>) (name, field) ->
                o.put(name, field.toValue()));
        return o;
    }

    protected void put(String field, Object value) {
        // Values that are not expressions are wrapped with SqlValue.fromObject, so toDBObject can
        // call toValue on them.
        Expression toValue = value instanceof Expression ? (Expression) value : SqlValue.fromObject(value);
        ((Map) this.value).put(field, toValue);
    }

    protected void putAll(Map map) {
        ((Map) value).putAll(map);
    }

    public boolean isEmpty() {
        return ((Map) getValue()).isEmpty();
    }

    public boolean containsKey(String o) {
        return ((Map) value).containsKey(o);
    }

    /**
     * The linked negation document; null until linked through attachTo.
     */
    private QueryDocument parent = null;

    // links this document and its negation to each other
    public QueryDocument attachTo(QueryDocument map) {

        parent = map;

        // Only a target with no parent is linked back, which ends the mutual call after one round.
        // A target that already has a parent keeps it.
        if (!map.hasParent()) {
            map.attachTo(this);
        }

        return this;
    }

    @Override
    public final QueryDocument getParent() {
        return parent;
    }

    public static QueryDocument comparison(Expression left, String operator, Expression right) {

        if (OPERATOR_PAIRS.containsKey(operator)) {
            // For "$eq" the result is the plain {left: right} form, linked to the "$ne" negation
            // that the comparison builds. The "$eq" comparison itself only serves to reach that
            // negation.
            if ("$eq".equals(operator)) {
                QueryDocument cq = forKey(left, right);
                return cq.attachTo(new ComparisonExpression(left, right, operator)
                        .getParent().attachTo(cq));
            }

            return new ComparisonExpression(left, right, operator);
        } else {
            // Operators outside the pairs give {left: {operator: right}}, and no negation is
            // linked here.
            return forKey(left, QueryDocument.create(operator, right));
        }

    }

    @Override
    public Object toValue() {
        return toDBObject();
    }
}
