/*
 * A plain query document whose value form is its BasicDBObject.
 */
package unnamed;

public class PlainExpression extends QueryDocument {
    @Override
    public Object toValue() {
        return super.toDBObject();
    }
}
