/*
 * Holds an ordered, growable list of expressions as the wrapped value and exposes list operations
 * over it. toValue turns the list into a BSON list by rendering each element in order.
 */
package unnamed;

import com.mongodb.BasicDBList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class ExpressionList extends Expression {

    public ExpressionList(Collection in) {
        this();
        // Elements are appended as they are. Later calls such as get2, stream and toBsonList treat
        // each one as an Expression.
        addAll(in);
    }

    public ExpressionList() {
        super(new ArrayList<Expression>());
    }

    public void add2(Expression item) {
        ((List<Expression>)value).add(item);
    }

    public void addAll(Collection in) {
        ((List)value).addAll(in);
    }

    public void append(ExpressionList in) {
        addAll((Collection)in.value);
    }

    public int size() {
        return ((List)value).size();
    }

    public boolean isEmpty() {
        return ((List)value).isEmpty();
    }

    public Expression get2(int index) {
        return ((List<Expression>)value).get(index);
    }

    public Stream<Expression> stream() {
        return ((List<Expression>)value).stream();
    }

    public BasicDBList toBsonList() {

        // Each element is rendered through its own toValue, so a nested ExpressionList becomes a
        // nested BSON list.
        BasicDBList bsonList = new BasicDBList();
        ((List<Expression>)value).forEach(v -> {
            bsonList.add(v.toValue());
        });
        return bsonList;
    }

    @Override
    public Object toValue() {

        return toBsonList();
    }
}
