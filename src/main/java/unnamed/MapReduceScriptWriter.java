/*
 * Renders mapReduce options as a shell script: quoted variable declarations for the advanced
 * options, then variables for map, reduce, finalize and scope, then a db.runCommand call that
 * refers to those variables. buildScript drives the output and removes entries from the advanced
 * map it is given, while buildRunCommand works on a copy of its map.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringEscapeUtils;

public class MapReduceScriptWriter {

	final OptionsParser parent;
	
	protected static final String TAB = "    ";
	
	protected final String lineSeparator = System.getProperty("line.separator");

	public MapReduceScriptWriter(OptionsParser optionsParser) {
		parent = optionsParser;
	}

	public String buildScript(Map mrOptions, Map advancedOptions) {
		StringBuilder sb = new StringBuilder();

		sb.append("// *** Example Corp, Query Desk: MapReduce Job ****");
		sb.append(lineSeparator + lineSeparator);
		// With an INLINE out action the advanced out, sharded and nonAtomic values are dropped,
		// and with REPLACE only nonAtomic, so they are not declared as variables.
		if (mrOptions != null && mrOptions.get("outAction") == OutAction.INLINE) {
			advancedOptions.remove("out");
			advancedOptions.remove("sharded");
			advancedOptions.remove("nonAtomic");
		} else if (mrOptions != null && mrOptions.get("outAction") == OutAction.REPLACE)
			advancedOptions.remove("nonAtomic");

		if (advancedOptions != null) {
			advancedOptions.forEach((BiConsumer<String, Object>) (k, v) -> {
				if (v != null) {
					sb.append(declareVariable(k, v, true));
				}
			});
		}
		if (mrOptions != null) {
			sb.append(buildRunCommand(mrOptions));
			sb.append(lineSeparator);
		}

		return sb.toString();
	}

	/**
	 * Returns empty text for a null value or one whose toString is empty; otherwise a comment
	 * line, then "var", OptionsParser.PREFIX plus the name, and the value either escaped inside
	 * double quotes or written raw when quotes is false, then a blank line.
	 */
	protected String declareVariable(String variableName, Object value, boolean quotes) {
		if (value != null && !value.toString().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("// Variable for " + variableName + lineSeparator);

			sb.append("var ");
			sb.append(prefixedName(variableName));

			sb.append(" = ");
			if (quotes) {
				sb.append("\"");
				sb.append(StringEscapeUtils.escapeEcmaScript(value.toString()));
				sb.append("\";" + lineSeparator + lineSeparator);
			} else {
				sb.append(value);
				sb.append(";" + lineSeparator + lineSeparator);
			}

			return sb.toString();
		}
		return "";
	}

	private String prefixedName(String variableName) {
		return OptionsParser.PREFIX + variableName;
	}

	public String buildRunCommand(Map mrOptions) {
		// Each option handled below is removed from this copy, so the final loop writes only the
		// options not handled explicitly.
		Map _mrOptions = new HashMap(mrOptions);
		StringBuilder sb = new StringBuilder();
		StringBuilder tempSB = new StringBuilder(lineSeparator);

		// mrOptions must hold a non-null mapReduce value; its escaped text becomes the first,
		// quoted entry.
		tempSB.append(TAB + "mapReduce: \"" 
								+ StringEscapeUtils.escapeEcmaScript(Strings.nullToEmpty(mrOptions.get("mapReduce").toString())) 
								+ "\"," 
				+ lineSeparator);

		_mrOptions.remove("mapReduce");

		// These options are declared as raw, unquoted variables ahead of the command, and the
		// command refers to each by its prefixed variable name.
		Arrays.asList("map", "reduce", "finalize", "scope").forEach(k -> {
			if (_mrOptions.containsKey(k)) {
				sb.append(declareVariable(k, _mrOptions.get(k), false));
				tempSB.append(TAB + k + ": " + prefixedName(k) + "," + lineSeparator);
				_mrOptions.remove(k);
			}
		});

		DBObject bo = new BasicDBObject();

		OutAction outAction = (OutAction)mrOptions.get("outAction");

		// The out document is {INLINE: 1} for inline output, {action: out name, or empty text} for
		// any other action, and empty when no action is set; it is written in every case.
		if (outAction == OutAction.INLINE) {
			bo.put(OutAction.INLINE.toString(), 1);

		} else if (outAction != null)
			bo.put(outAction.toString(), Strings.nullToEmpty((String)mrOptions.get("out")));

		if (_mrOptions.containsKey("db")) {
			bo.put("db", mrOptions.get("db").toString());
			_mrOptions.remove("db");
		}

		// sharded, parsed from its text, and nonAtomic, which must be a Boolean, are added only
		// for MERGE or REDUCE.
		if (outAction == OutAction.MERGE || outAction == OutAction.REDUCE) {
			Object sharded = mrOptions.get("sharded");
			if (sharded != null)
				bo.put("sharded", Boolean.parseBoolean(sharded.toString()));

			Boolean nonAtomic = (Boolean)mrOptions.get("nonAtomic");
			if (nonAtomic != null)
				bo.put("nonAtomic", nonAtomic);
		}

		Arrays.asList("outAction", "db", "nonAtomic", "sharded").forEach(k -> _mrOptions.remove(k));

		tempSB.append(TAB + "out: " + bo.toString() + "," + lineSeparator);
		_mrOptions.remove("out");

		// query, sort and limit are inserted as raw text, without quotes.
		Arrays.asList("query", "sort").forEach(en -> {
			if (_mrOptions.containsKey(en)) {
				tempSB.append(TAB + en + ": " + _mrOptions.get(en) + "," + lineSeparator);
				_mrOptions.remove(en);
			}
		});

		if (_mrOptions.containsKey("limit")) {
			tempSB.append(TAB + "limit: " + _mrOptions.get("limit").toString() + "," + lineSeparator);
			_mrOptions.remove("limit");
		}

		// Anything left is written as an escaped, quoted string. E.g. {mapReduce: "people", map:
		// f, outAction: INLINE} yields a map variable and then db.runCommand with mapReduce
		// "people", map set to the prefixed variable name, and out {INLINE: 1}.
		_mrOptions.forEach((k, v) -> {
			tempSB.append(TAB + k + ": \"" + StringEscapeUtils.escapeEcmaScript(v.toString()) + "\"," + lineSeparator);
		});

		sb.append("db.runCommand({ " + tempSB.toString() + " });");

		return sb.toString();
	}
}
