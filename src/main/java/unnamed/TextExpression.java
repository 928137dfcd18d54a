/*
 * Builds a full-text search query. toDBObject wraps the stored {$search: text} under "$text".
 */
package unnamed;

import com.mongodb.BasicDBObject;

public class TextExpression extends QueryDocument {

    public TextExpression(String search) {
        super();

        put("$search", search);
    }

    @Override
    public BasicDBObject toDBObject() {
        return new BasicDBObject("$text", super.toDBObject());
    }

    @Override
    public Object toValue() {
        return toDBObject();
    }
}
