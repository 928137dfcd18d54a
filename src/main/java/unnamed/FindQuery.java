/*
 * Models a find query built up through setters: collection, filter, sort, projection, skip and
 * limit. It renders the query as shell text, e.g. db.users.find({...}).sort(...).limit(10);.
 * toSqlQuery feeds that text back through the shell command parser to get a collection method
 * call, so any change to the text format must still parse. toFindCommand builds the same call
 * chain directly, parsing each document's JSON text. The copy constructor shares the filter, sort
 * and projection objects with the source query.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A command to query documents from the collection, based on the MongoDB DBCollection.find method.
 */
public class FindQuery extends ParseResult2 {

	/**
	 * Names that match this pattern are written with dot access, e.g. db.users. A name that starts
	 * with a digit or contains "-" or "." falls back to bracket notation.
	 */
	private static final Pattern IDENTIFIER_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]*$");

	private String collection;
	/**
	 * setFilter rejects null, so toShellCommand and toFindCommand can call toString on the filter
	 * directly.
	 */
	private QueryDocument filter = new PlainExpression(); 
	private QueryDocument sort = null;
	private QueryDocument projection = null;
	/**
	 * -1 marks the value as unset. Only values above zero are emitted, so 0 also produces no skip
	 * or limit call.
	 */
	private long skip = -1;
	private long limit = -1;
	
	public FindQuery(FindQuery queryChain, String commandStr, ParserRuleContext ctx) {
		super(commandStr, ctx);
		
		// duplicate chain...
		collection = queryChain.collection;
		filter = queryChain.filter;
		sort = queryChain.sort;
		projection = queryChain.projection;
		skip = queryChain.skip;
		limit = queryChain.limit;
	}
	
	public FindQuery(String commandStr, ParserRuleContext ctx) {
		super(commandStr, ctx);

	}

	public void setFilter(QueryDocument filter2) {
        // Filters are normalized as they are set, so an AND whose operands use disjoint keys is
        // replaced before any rendering.
        filter = normalizeFilter(Objects.requireNonNull(filter2));
	}

	public void setSort(QueryDocument sort) {
		this.sort = sort;
	}

	public void setProjection(QueryDocument projection) {
		this.projection = projection;
	}

	public void setCollection(LiteralValue collectionNameValue) {
		collection = (String) collectionNameValue.getValue(); //// always a string

		// A null or empty name is rejected here, so toShellCommand never matches the identifier
		// pattern against null.
		if (Strings.isNullOrEmpty(collection)) {
			throw new IllegalArgumentException("collection name cannot be null or empty");
		}
	}

	public void setSkip(long skip) {
		this.skip = skip;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}
	
	private String indent(String string, int indentation) {
        // Adds the given number of spaces before the first line and after every newline. For
        // example, "{\n a}" with 4 becomes "    {\n     a}".
        return Strings.repeat(" ", indentation) + string.replaceAll("\n", "\n" + Strings.repeat(" ", indentation));
    }

	public String toShellCommand() {

        int indentSize = 4;

        String filterString = filter.toString();
        boolean hasProjection = projection != null;
        // Whitespace is removed before the comparison, so "{ }" and "{\n}" also count as an empty
        // filter.
        boolean emptyFilter = filterString.replaceAll("\\s", "").equals("{}");

        StringBuilder commandStrSB = new StringBuilder();
        commandStrSB.append("db");
        if (IDENTIFIER_PATTERN.matcher(collection).find()) {
            commandStrSB.append(".").append(collection);
        } else {
            commandStrSB.append("[\"");
            commandStrSB.append(StringEscapers.SINGLE_QUOTE_ESCAPER.escape(collection));
            commandStrSB.append("\"]");
        }
        commandStrSB.append(".find(");
        if (hasProjection) {
            commandStrSB.append('\n');
        }
        // Without a projection, an empty filter is dropped, giving find(). With a projection, the
        // filter is kept as an indented {} so the projection stays the second argument, e.g.
        // find(\n    {},\n    {"a": 1}\n).
        if (emptyFilter) {
            filterString = hasProjection ? indent("{}", indentSize) : "";
        } else if (hasProjection) {
            filterString = indent(filterString, indentSize);
        }
        commandStrSB.append(filterString);
        if (projection != null) {
            commandStrSB.append(",\n").append(indent(projection.toString(), indentSize));
        }
        if (hasProjection) {
            commandStrSB.append('\n');
        }
        commandStrSB.append(')');
        if (sort != null) {
            commandStrSB.append("\n.sort(").append(sort).append(")");
        }
        if (skip > 0) {
            commandStrSB.append("\n.skip(").append(skip).append(")");
        }
        if (limit > 0) {
            commandStrSB.append("\n.limit(").append(limit).append(")");
        }
        commandStrSB.append(';');
        return commandStrSB.toString();
	}
	
	@Override
	public SqlQuery2 toSqlQuery() throws SqlQueryException {
		String commandStr = toShellCommand();
		CollectionMethodCall findCommand;
		try {
			// The generated text is parsed back with no executor to get the collection name and
			// call chain that SqlQuery2 needs. Any failure is wrapped with its message.
			findCommand = FindQuery.parseCommand(commandStr, null);
		} catch(Exception e) {
			throw new SqlQueryException("Error with SQL to JSON conversion: " + e.getMessage(), e);
		}
		return new SqlQuery2(findCommand.getCollectionName(), findCommand.getMethodCallChain(), getSqlQueryText(), commandStr);
	}

	protected CollectionMethodCall toFindCommand() {
	    JsonToBsonParser parser = new JsonToBsonParser();
        List callParams = new ArrayList();
        MethodCallParams findCallParams;
        if (this.projection != null) {
            findCallParams = new MethodCallParams("find", new Object[]{parser.parse(this.filter.toString()), parser.parse(this.projection.toString())});
        } else {
            findCallParams = new MethodCallParams("find", new Object[]{parser.parse(this.filter.toString())});
        }

        callParams.add(findCallParams);
        if(sort != null) {
            callParams.add(new MethodCallParams("sort", new Object[]{parser.parse(this.sort.toString())}));
        }

        if(this.skip > 0L) {
            // skip and limit are passed as decimal strings, not as numbers.
            callParams.add(new MethodCallParams("skip", new Object[]{"" + this.skip}));
        }

        if(this.limit > 0L) {
            callParams.add(new MethodCallParams("limit", new Object[]{"" + this.limit}));
        }

        return new CollectionMethodCall(this.collection, callParams);
    }

	protected static CollectionMethodCall parseCommand(String generatedJsonCommand, CommandExecutor sh) throws SqlQueryException {
		ShellCommandProcessor processor = new ShellCommandProcessor(sh, new InvalidatingCallListener());
		List nodes = processor.
				parseCommandNodes(new ExecuteCommand(generatedJsonCommand, false, (output) -> {
					return null;
				}), false);
		FindCommand findCommand = null;
		// Only the first parsed node is used, and it must be a FindCommand. Anything else is
		// reported together with the generated text.
		if(!nodes.isEmpty() && nodes.get(0) instanceof FindCommand) {
			findCommand = (FindCommand)nodes.get(0);
		}

		if (findCommand != null) {
			return findCommand.createCall();
		} else {
			throw new SqlQueryException("error parsing generated JSON command:\n\n" + generatedJsonCommand);
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public String toString()
	{
		return toShellCommand();
	}

	////////////////////////////////////////////////////////////////////////////////
	
	public String getCollection() { return collection;  }

	public QueryDocument getFilter() { return filter;  }

	public QueryDocument getSort() { return sort; }

	public QueryDocument getProjection() { return projection; }

	public long getSkip() { return skip; }

	public long getLimit() { return limit; }
	
	////////////////////////////////////////////////////////////////////////////////
	
    protected QueryDocument normalizeFilter(QueryDocument filter) {

        if(filter instanceof AndExpression) {
            List contents = ((AndExpression)filter).getContents();
            // The key set of each AND operand's map is collected. If no key repeats across
            // operands, the AND is replaced by QueryDocument.ofCollection(contents). For example,
            // operands {a:1} and {b:2} are replaced, while {a:1} and {a:2} keep the AND.
            if(!this.hasDuplicateKeys((List)contents.stream().map(item -> ((Expression) item).getValue()).map(value -> ((Map) value).keySet()).collect(Collectors.toList()))) {
                return QueryDocument.ofCollection(contents);
            } else {
                return filter;
            }
        } else {
            return filter;
        }
    }

    protected boolean hasDuplicateKeys(Collection keySets) {

        Set uniqueKeys = new HashSet();
        int sumSize = 0;
        for (Collection keySet : (Collection<Collection>) keySets) {
            sumSize += keySet.size();
            uniqueKeys.addAll(keySet);
        }

        // Repeats are detected by counting. The summed set sizes exceed the distinct-key count
        // whenever a key repeats, e.g. {a} and {a,b} sum to 3 but have 2 unique keys.
        return uniqueKeys.size() != sumSize;
    }

}
