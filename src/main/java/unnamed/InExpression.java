/*
 * Builds a membership query {key: {$in: [values]}} and links it to its negation {key: {$not: {$in:
 * [values]}}}; both use the same value list.
 */
package unnamed;

import java.util.Collections;

public class InExpression extends QueryDocument implements ParentAware {

    protected final String key;

    protected final ExpressionList values;

    public InExpression(Expression key, Expression valueList) {
        super();

        if (! (key instanceof Identifier)) {
            throw new IllegalArgumentException("not an identifier: " + key);
        }

        this.key = key.getValue().toString();

        // A single non-list value is wrapped in a one-element list, and any value that is a field
        // reference is rejected.
        if (valueList instanceof ExpressionList) {
            this.values = (ExpressionList) valueList;
        } else {
            this.values = new ExpressionList(Collections.singleton(valueList));
        }

        if (values.stream().anyMatch(SqlValue::isIdentifierValue)) {
            throw new IllegalArgumentException("field references in 'IN' expressions are not yet supported");
        }

        put(this.key, create("$in", values));

        // The new $in document has no parent, so create wraps it in "$not" instead of swapping in
        // a negation.
        attachTo(forKey(key,
                create("$not",
                        create("$in", values)))
                .attachTo(this));

    }

    @Override
    public Object toValue() {
        return super.toDBObject();
    }

}
