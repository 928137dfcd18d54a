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
	private final BasicDBObject projection;
	private final BasicDBObject sort;
	private final int skip;
	private final int limit;
	
	/**
	 * Fields are final, but the passed objects are stored as given, so later changes to them show
	 * through.
	 */
	public QueryDescriptor(
			final String db, final String col,
			final BasicDBObject filter, final BasicDBObject projection, final BasicDBObject sort,
			final int skip, final int limit) {
		this.database = db;
		this.collection = col;
		this.filter = filter;
		this.projection = projection;
		this.sort = sort;
		this.skip = skip;
		this.limit = limit;
	}
	
	public QueryDescriptor(
			final String db, final String col,
			final String filter, final String projection, final String sort,
			final int skip, final int limit) {
		// The filter is parsed strictly while projection and sort use lenient and relaxed parsing,
		// so a malformed filter is the likeliest input to be rejected here.
		this(db, col,
				JsonParseException.parseStrict(filter),
				JsonParseException.parseLenient(projection),
				JsonParseException.parseRelaxed(sort),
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
	
	public BasicDBObject getProjection() {
		return this.projection;
	}
	
	public boolean hasProjection() {
		// A present but empty projection object counts as no projection.
		return (this.projection != null && this.projection.size() > 0);
	}
	
	public BasicDBObject getSort() {
		return this.sort;
	}
	
	public int getSkip() {
		return this.skip;
	}
	
	public int getLimit() {
		return this.limit;
	}
}
