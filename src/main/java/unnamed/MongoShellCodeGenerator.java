/*
 * Turns a query descriptor into a mongo shell statement: a use line, then
 * db.<collection>.find(filter, projection) with optional sort, skip and limit calls appended. Each
 * filter, projection or sort document is written through the inherited writeValue and collected
 * with takeOutput before the next one is formatted.
 */
package unnamed;

import com.mongodb.BasicDBObject;

/**
 * Generates mongo shell code for an interactive query.
 */
public class MongoShellCodeGenerator extends QueryExporter
{
	@Override
	public String getName()
	{
		return "mongo shell";
	}

	@Override
	public LicensedFeature getDialect()
	{
		return LicensedFeature.QUERY_CODE_GENERATION_MONGOSHELL;
	}

	@Override
	public ValueWriter createWriter( final CodeWriterBase owner )
	{
		return JsonFactory.createShellSerializers();
	}

	@Override
	public String generate( QueryDescriptor dj )
	{
		// A missing descriptor yields an empty string rather than a partial statement.
		if( dj == null )
			return "";

		// ---- Query ----
		String query = formatDocument( dj.getFilter() );
		// find() always gets a first argument, so an empty filter becomes {}.
		if( TextUtils.isBlank( query ) )
			query = "{}";

		// ---- Projection ----
		String projection = formatDocument( dj.getProjection() );
		if( !TextUtils.isBlank( projection ) )
			projection = ", " + projection;

		// ----- Sort ----
		String sort = formatDocument( dj.getSort() );
		if( !TextUtils.isBlank( sort ) )
			sort = ".sort(" + sort + ")";

		// ----- Skip ----
		String skip = dj.getSkip() > 0 ? String.format( ".skip(%d)", dj.getSkip() ) : "";

		// ----- Limit ----
		String limit = dj.getLimit() > 0 ? String.format( ".limit(%d)", dj.getLimit() ) : "";

		// For database shop, collection orders, no filter and limit 5, the result is "use
		// shop;\ndb.orders.find({}).limit(5);".
		return String.format( "use %s;\ndb.%s.find(%s%s)%s%s%s;", dj.getDatabase(), dj.getCollection(),
				query, projection, sort, skip, limit );
	}

	private String formatDocument( BasicDBObject obj )
	{
		// Null or empty documents return "", which the callers read as "no clause".
		if( obj == null || obj.size() == 0 )
			return "";

		writeValue( obj );

		// Taking the output right after writing keeps each document's text apart from the next
		// one's.
		String order = takeOutput();
		order = TextUtils.stripBlankLines( order );

		return order;
	}
}
