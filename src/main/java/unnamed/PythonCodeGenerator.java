/*
 * Builds a Python script for a query, written in order: a MongoClient connection, the database and
 * collection lookups, then query, projection and sort variables, and a find call whose cursor loop
 * prints each document's _id. Lines go into the inherited writer, and indent and outdent calls
 * shape the try/for/finally block. Value writers may add imports while documents are written, so
 * the import preamble is built last and put in front of the taken output.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.Arrays;
import java.util.function.Function;

/**
 * Generates Python code for an interactive query.
 */
public class PythonCodeGenerator extends QueryExporter
{
	@Override
	public String getName()
	{
		return "Python";
	}

	@Override
	public LicensedFeature getDialect()
	{
		return LicensedFeature.QUERY_CODE_GENERATION_PYTHON2;
	}

	@Override
	public ValueWriter createWriter( final CodeWriterBase owner )
	{
		return new PythonSerializer( owner );
	}

	@Override
	public String generate( QueryDescriptor dj )
	{
		if( dj == null )
			return "";

		boolean hasProjection = dj.hasProjection();
		// A sort counts only when present and non-empty, and skip and limit only when positive, so
		// 0 means the argument is left out of find.
		boolean hasSort = dj.getSort() != null && dj.getSort().size() > 0 ? true : false;
		boolean hasSkip = dj.getSkip() > 0 ? true : false;
		boolean hasLimit = dj.getLimit() > 0 ? true : false;

		addImport( "pymongo.MongoClient" );

		// ---- create the connection
		write( "client = MongoClient(\"mongodb://host:port/\")\n" );

		// ---- DB
		write( "database = client[" + "\"" + dj.getDatabase() + "\"]\n" );

		// ---- collection
		write( "collection = database[" + "\"" + dj.getCollection() + "\"]\n" );

		writeBlankLine();

		writeHeader( "#" );
		writeBlankLine();

		// ---- query ----
		boolean emptyLine = writeDocumentAssignment( "query", dj.getFilter() );

		// ---- projection ----
		if( hasProjection )
			emptyLine = writeDocumentAssignment( "projection", dj.getProjection() );

		// ---- sort ----
		if( hasSort )
		{
			write( "sort = " );
			// In SORT_CLAUSE style the document writer emits a bracketed list rather than a braced
			// dict, which is the list form that pymongo's sort argument takes.
			writeValueWith( dj.getSort(), ProjectionStyle.SORT_CLAUSE );
			write( "\n" );
			emptyLine = false;
		}

		if( !emptyLine )
			writeBlankLine();

		// ---- Run it ----
		write( "cursor = collection.find(query" +
				( hasProjection ? ", projection = projection" : "" ) +
				( hasSort ? ", sort = sort" : "" ) +
				( hasSkip ? ", skip = " + dj.getSkip() : "" ) +
				( hasLimit ? ", limit = " + dj.getLimit() : "" ) + ")\n" );

		// Indentation is changed before endLine so that it applies to the following line: the for
		// line sits one level deep, print two levels deep, and finally is back at the try level.
		write( "try:" );
		indent();
		endLine();

		write( "for doc in cursor:" );
		indent();
		endLine();

		write( "print doc[\"_id\"]" );
		outdent();
		outdent();
		endLine();

		write( "finally:" );
		indent();
		endLine();

		write( "cursor.close()" );
		outdent();
		endLine();

		// Called only after all code is written, since writing values can still add imports.
		String preamble = importLine();

		return preamble + getNewLine() + takeOutput();
	}

	/******
	 * Writes an assignment for a document in multiple lines.
	 *
	 * @param varName name of the assigned variable
	 * @param o the document, may be null
	 * @return true if an extra (blank) line has been written
	 */
	private boolean writeDocumentAssignment( String varName, BasicDBObject o )
	{
		boolean emptyLine = false;

		// The variable starts as an empty dict and each entry is then assigned on its own line,
		// for example query = {} and then query["age"] = 30.
		write( String.format( "%s = {}\n", varName ) );

		if( o != null )
		{
			// Comparing line numbers shows whether any entry wrapped; only then is a separating
			// blank line added and true returned.
			int lineNumber = getLineNumber();
			// query entries
			o.forEach( ( key, value ) -> {
				write( String.format( "%s[\"%s\"] = ", varName, key ) );

				int endLineNumber = getLineNumber();
				writeValue( value );
				// A value that spread over several lines gets a blank line after it, which sets it
				// apart from the next assignment.
				if( getLineNumber() > endLineNumber )
					writeBlankLine();

				write( "\n" );
			} );

			if( getLineNumber() > lineNumber )
			{
				writeBlankLine();
				emptyLine = true;
			}
		}
		return emptyLine;
	}

	private void writeBlankLine()
	{
		endLine();
	}

	private String importLine()
	{
		// Splits each dotted import at its last dot: pymongo.MongoClient becomes from pymongo
		// import MongoClient.
		return joinLines( ( Function<String, String> ) o -> {
			String[] tokens = o.split( "\\." );
			String className = tokens[tokens.length - 1];
			String packageName = String.join( ".", Arrays.copyOf( tokens, tokens.length - 1 ) );
			return String.format( "from %s import %s", packageName, className );
		} );
	}
}
