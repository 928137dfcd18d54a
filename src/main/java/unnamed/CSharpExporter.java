/*
 * Generates a C# console program that runs a MongoDB find with the descriptor's filter,
 * projection, sort, skip and limit, then prints each document's _id. generate writes nested blocks
 * through the inherited write, indent and endLine helpers, which all append to one shared buffer,
 * while addImport calls collect namespaces along the way. Because imports are gathered during
 * writing, the using directives are rendered only at the end and put in front of the buffered
 * body. Each writeBlock must be matched by a closeBlock so the writer's indentation stack stays
 * balanced.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;

public class CSharpExporter extends QueryExporter {
	@Override
	public String getName() {
		return "C#";
	}

	@Override
	public LicensedFeature getDialect() {
		return LicensedFeature.QUERY_CODE_GENERATION_CSHARP;
	}
	
	@Override
	public ValueWriter createWriter(CodeWriterBase sb) {
		return new ShellValueAdapter(sb);
	}

	@Override
	public String generate(QueryDescriptor desc) {
		// A null descriptor yields an empty string and writes nothing to the buffer.
		if(desc == null) return "";
		
		boolean hasProjection = desc.hasProjection();
		// Sort counts only when present with at least one key; skip and limit count only when
		// above zero, so a limit of 0 adds no Limit option.
		boolean hasSort = desc.getSort() != null
				&& desc.getSort().size() > 0;
		boolean hasSkip = desc.getSkip() > 0;
		boolean hasLimit = desc.getLimit() > 0;
		// This one flag decides both whether a FindOptions block is emitted and whether FindAsync
		// is passed an options argument.
		boolean hasOptions = hasProjection || hasSort || hasSkip || hasLimit;

		writeBlock("namespace MongoDBQuery");
		writeBlock("class Program");

			
		addImport("System.Threading.Tasks");
		writeBlock("static async Task _Main()");
		
		addImport("MongoDB.Driver");
		
		blankLine();
		write("IMongoClient client = new MongoClient(\"mongodb://host:port/\");\n");
		write("IMongoDatabase database = client.GetDatabase(\"" + desc.getDatabase() + "\");\n");
		write("IMongoCollection<BsonDocument> collection = database.GetCollection<BsonDocument>(\"" + desc.getCollection() + "\");\n");
		
		blankLine();
		writeHeader("//");
		
		blankLine();
		
		// wrote reflects only the last writeFilter call; when that call wrote no entries (e.g. an
		// empty filter and no projection or sort), an extra line end separates the declarations
		// from what follows.
		boolean wrote = writeFilter("filter", desc.getFilter());
		
		if(hasProjection)
			wrote = writeFilter("projection", desc.getProjection());
		
		if(hasSort)
			wrote = writeFilter("sort", desc.getSort());
		
		if(!wrote)
			blankLine();
		
		if(hasOptions) {
			writeBlock("var options = new FindOptions<BsonDocument>()");
			
			// Entries are gathered first so that commas fall only between them: skip 10 and limit
			// 5 produce "Skip = 10," and "Limit = 5" on two lines.
			List options = new ArrayList();

			if (hasProjection)
				options.add("Projection = projection");

			if (hasSort)
				options.add("Sort = sort");

			if (hasSkip)
				options.add(String.format("Skip = %d", desc.getSkip()));

			if (hasLimit)
				options.add(String.format("Limit = %d", desc.getLimit()));
			
			write(String.join(",\n", options));

			closeBlock();
			
			// closeBlock leaves the brace line open, so the semicolon lands right after "}" and
			// ends the object-initializer statement.
			write(";\n");
			
			blankLine();
		}
		
		writeBlock("using (var cursor = await collection.FindAsync(filter" + (hasOptions ? ", options" : "") + "))");
		writeBlock("while (await cursor.MoveNextAsync())");
		write("var batch = cursor.Current;\n");
		writeBlock("foreach (BsonDocument document in batch)");
		
		addImport("System");
		write("Console.WriteLine(document.GetElement(\"_id\"));");
		
		// Closes foreach, while and using, in the reverse of the order they were opened.
		closeBlock();
		closeBlock();
		closeBlock();
		blankLine();
		
		// Closes the async _Main method.
		closeBlock();
		
		endLine();
		blankLine();
		
		writeBlock("static void Main(string[] args)");
		write("_Main().Wait();");
		closeBlock();
		
		// Closes class Program, then the namespace.
		closeBlock();
		closeBlock();
		
		// The using directives are built only after all writing, so every import added during
		// generation, including any added by value writers, is included; takeOutput also empties
		// the buffer.
		String result = usingDirectives() + getNewLine() + takeOutput();

		return result;
	}
	
	/**
	 * Declares a BsonDocument variable and emits one Add call per top-level key, in the view's
	 * iteration order. Each entry ends with ");" and a newline, so this returns true exactly when
	 * the view is non-null and has at least one key, and in that case it has already written the
	 * trailing blank line.
	 */
	private boolean writeFilter(String var, BasicDBObject view) {
		boolean wrote = false;
		addImport("MongoDB.Bson");
		write(String.format("BsonDocument %s = new BsonDocument();\n", var));
		if(view != null) {
			final int lineNumber = getLineNumber();
			view.forEach((key, item) -> {
				write(String.format("%s.Add(\"%s\", ", var, key));
				final int lineNumber2 = getLineNumber();
				writeValue(item);
				// When the value spanned several lines (e.g. a nested document), the closing ");"
				// goes on its own line.
				if(getLineNumber() > lineNumber2)
					blankLine();
				write(");\n");
			});
			
			if(getLineNumber() > lineNumber) {
				blankLine();
				wrote = true;
			}
		}
		
		return wrote;
	}
	
	/**
	 * indent is pushed before the line after the brace is ended, because the writer emits the next
	 * line's indentation at the moment the newline is written.
	 */
	private void writeBlock(String prefix) {
		write(prefix);
		endLine();
		write("{");
		indent();
		endLine();
	}
	
	/**
	 * outdent happens before the line end so that the brace line gets the outer indentation; the
	 * brace line is left unterminated for the caller.
	 */
	private void closeBlock() {
		outdent();
		endLine();
		write("}");
	}
	
	private void blankLine() {
		// ends the current line
		endLine();
	}
	
	/**
	 * Emits one "using X;" line per collected namespace, sorted alphabetically, each followed by a
	 * newline.
	 */
	private String usingDirectives() {
		return joinLines(path -> String.format("using %s;", path));
	}
}
