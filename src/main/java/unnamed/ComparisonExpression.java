/*
 * Builds a query comparing one field with a value, {key: {operator: value}}, and links it to a
 * document for the opposite condition.
 */
package unnamed;

public class ComparisonExpression extends QueryDocument implements ParentAware {

    protected final String key;
    protected final Expression operand;
    protected final String operator;

    ComparisonExpression(Expression key, Expression value, String operator, QueryDocument parent) {
        super();

        if (! (key instanceof Identifier)) {
            throw new IllegalArgumentException("not an identifier: " + key);
        }

        this.key = key.getValue().toString();
        this.operand = value;
        this.operator = operator;

        put(this.key, QueryDocument.create(operator, value));

        // With no parent, "$ne" is negated by a plain equality {key: value}. Any other operator
        // gets a second comparison using its OPERATOR_PAIRS partner, so "$lt" gets "$gte", and
        // that comparison, given this as its parent, links both ways.
        if (parent != null) {
            this.attachTo(parent);

        } else if ("$ne".equals(this.operator)) {
            QueryDocument isNe = forKey(key, value);
            this.attachTo(isNe.attachTo(this));

        }
        else {
           this.attachTo(new ComparisonExpression(
                   new Identifier(this.key), value, (String) OPERATOR_PAIRS.get(operator), this));
        }

    }

    ComparisonExpression(Expression key, Expression value, String operator) {
        this(key, value, operator, null);
    }

    @Override
    public Object toValue() {
        return super.toDBObject();
    }
}
