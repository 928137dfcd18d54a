package unnamed;

import com.mongodb.BasicDBObject;

/**
 * An immutable description of a query that needs to be executed: all parameters that
 * are necessary to formulate a query.
 */
public class QueryDescriptor {
	
	private final String database;
	private final String collection;
	private final BasicDBObject filter;
	private final BasicDBObject sort;
	private final BasicDBObject projection;
	private final int skip;
	private final int limit;
	
	/**
	 * Fields are final, but the passed objects are stored as given, so later changes to them show
	 * through.
	 */
	public QueryDescriptor(
			final String db, final String col,
			final BasicDBObject filter, final BasicDBObject sort, final BasicDBObject projection,
			final int skip, final int limit) {
		this.database = db;
		this.collection = col;
		this.filter = filter;
		this.sort = sort;
		this.projection = projection;
		this.skip = skip;
		this.limit = limit;
	}
	
	public QueryDescriptor(
			final String db, final String col,
			final String filter, final String sort, final String projection,
			final int skip, final int limit) {
		// The filter is parsed strictly while sort and projection use lenient and relaxed parsing,
		// so a malformed filter is the likeliest input to be rejected here.
		this(db, col,
				JsonParseException.parseStrict(filter),
				JsonParseException.parseLenient(sort),
				JsonParseException.parseRelaxed(projection),
				skip, limit);
	}
	
	/**
	 * Leaves filter, sort and projection null with skip and limit zero; callers must handle the
	 * null parts.
	 */
	public QueryDescriptor(final String db, final String col) {
		this(db, col, (BasicDBObject) null, (BasicDBObject) null, (BasicDBObject) null, 0, 0);
	}
	
	public String getDatabase() {
		return this.database;
	}
	
	public String getCollection() {
		return this.collection;
	}

	public BasicDBObject getFilter() {
		return this.filter;
	}
	
	public BasicDBObject getSort() {
		return this.sort;
	}
	
	public boolean hasSort() {
		// A present but empty sort object counts as no sort.
		return (this.sort != null && this.sort.size() > 0);
	}
	
	public BasicDBObject getProjection() {
		return this.projection;
	}
	
	public int getSkip() {
		return this.skip;
	}
	
	public int getLimit() {
		return this.limit;
	}
}
