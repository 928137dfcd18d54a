/*
 * Builds an inclusive range query for one field and links it to the query for values outside the
 * range.
 */
package unnamed;

import java.util.Arrays;

public class RangeExpression extends QueryDocument implements ParentAware {

    protected final String key;
    protected final Expression lower;
    protected final Expression upper;

    public RangeExpression(Expression key, Expression lower, Expression upper) {
        super();

        if (! (key instanceof Identifier)) {
            throw new IllegalArgumentException("not an identifier: " + key);
        }

        this.key = key.getValue().toString();
        this.lower = lower;
        this.upper = upper;

        // For key x between 1 and 5 this gives {x: {$gte: 1, $lte: 5}}, with the negation {$or:
        // [{x: {$lt: 1}}, {x: {$gt: 5}}]}.
        put(this.key, ofCollection(Arrays.asList(
                create("$gte", lower),
                create("$lte", upper)
        )));

        attachTo(new OrExpression(
                Arrays.asList(forKey(key,create("$lt", lower)),
                              forKey(key,create("$gt", upper))
                )).attachTo(this));
    }

    @Override
    public Object toValue() {
        return super.toDBObject();
    }



}
