/*
 * Holds a logical operator and its list of query documents as {operator: [items]}. The list is put
 * into the map at construction, so items added later also appear in the output.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ListExpression extends QueryDocument {

    protected final String operator;

    protected final ExpressionList items;

    public ListExpression(String operator) {

        this.operator = operator;
        items = new ExpressionList();
        super.put(operator, items);
    }

    public ListExpression(String operator, Collection expressions) {
        this(operator);
        // Each element goes through add, so each must be a QueryDocument.
        expressions.forEach((Consumer<Expression>) this::add);
    }

    public List getContents() {
        return (List) items.stream().map(QueryDocument.class::cast).collect(Collectors.toList());
    }

    public ListExpression add(Expression expression) {

        if (!(expression instanceof QueryDocument)) {
            throw new IllegalArgumentException("not an ObjectExpression: " + expression);
        }

        // flatten nested lists that use the same operator
        if (expression instanceof ListExpression && ((ListExpression) expression).operator.equals(operator)) {
            // For example, adding an $and of [a, b] to an $and holding [c] gives [c, a, b], while
            // an $or added to an $and stays a single item.
            items.append(((ListExpression) expression).items);
        } else {
            items.add2(expression);
        }

        return this;
    }

    @Override
    public Object toValue() {
        return super.toDBObject();
    }

}
