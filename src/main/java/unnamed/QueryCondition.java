package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

public class QueryCondition {

	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative, so the default
	 * lower bound excludes zero and negatives.
	 */
	private double lowerBound = Double.MIN_VALUE;
	private double upperBound = Double.MAX_VALUE;
	private Object value;
	private boolean isExact;

	private QueryCondition() {

	}

	/**
	 * Creates a new query condition for a given range of values. The lower bound
	 * is inclusive, the upper bound exclusive.
	 */
	public static QueryCondition range( double min, double max ) {
		QueryCondition condition = new QueryCondition();
		condition.lowerBound = min;
		condition.upperBound = max;

		return condition;
	}

	/**
	 * Creates a new query condition matching the given value.
	 */
	public static QueryCondition exact( Object value ) {
		/* check if it is JSON compatible */
		new BasicDBObject("checkValue",value).toJson();
		
		QueryCondition condition = new QueryCondition();
		condition.value = value;
		condition.isExact = true;
		return condition;
	}

	/**
	 * Creates a document for this condition on the given field
	 */
	public BasicDBObject toQuery( String fieldName ) {
		// An exact condition matches its value, including null; otherwise it is a range condition.
		if (isExact) {
			return new BasicDBObject(fieldName, value);
		}
		else {
			BasicDBList list = new BasicDBList();
			list.add(new BasicDBObject(fieldName, new BasicDBObject("$gte", lowerBound)));
			// Upper bound is exclusive ($lt) while the lower is inclusive ($gte).
			list.add(new BasicDBObject(fieldName, new BasicDBObject("$lt", upperBound)));

			return new BasicDBObject("$and", list);
		}
	}
}
