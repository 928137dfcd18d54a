/*
 * Builds an "$and" list expression from a plain collection or from the collection an
 * ExpressionList holds.
 */
package unnamed;

import java.util.Collection;

public class AndExpression extends ListExpression {

    public AndExpression(Collection c) {
        super("$and", c);
    }

    public AndExpression(ExpressionList list) {
        this((Collection)list.getValue());
    }

}
