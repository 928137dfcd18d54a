/*
 * An "$or" list expression, created empty or filled from a collection of query documents.
 */
package unnamed;

import java.util.Collection;

public class OrExpression extends ListExpression {

    public OrExpression() {
        super("$or");
    }

    public OrExpression(Collection expressions) {
        super("$or", expressions);
    }
}
