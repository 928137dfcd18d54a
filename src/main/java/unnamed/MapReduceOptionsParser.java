/*
 * Gathers the options of a mapReduce call from a parse tree into one flat map. visitCall fills
 * extraOptions, either from a db.runCommand object literal or from the positional arguments of a
 * call that carries a mapReduce option; the inherited options map comes from the superclass.
 * getOptions runs after visiting: it merges both sources, normalizes them and flattens a nested
 * out document.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.antlr.v4.runtime.ParserRuleContext;
import org.pmw.tinylog.Logger;

public class MapReduceOptionsParser extends OptionsCollector {

	final OptionsParser parent;
	
	public MapReduceOptionsParser(OptionsParser optionsParser, String query) {
		super(query);
		parent = optionsParser;
	}

	/**
	 * Options collected from the parsed call
	 */
	protected Map extraOptions = new HashMap();

	/**
	 * Collects options which were passed as arguments to the mapReduce call, e.g.
	 * <code>db.people.mapReduce(<b>mapFunction, reduceFunction, options</b>)</code>
	 * @return extracted map reduce options
	 */
	public Map getOptions() {
		Map m = new HashMap();

		// An inherited option is kept only if its key starts with one of OptionsParser.PREFIXES
		// and its value has non-blank text; the prefix is cut from the key.
		options.forEach((BiConsumer<String, ParserRuleContext>) (k, toks) -> {
			Optional<String> optionalPrefix = OptionsParser.PREFIXES.stream().filter(k::startsWith).findAny();

			if (optionalPrefix.isPresent() && toks != null && !toks.toString().trim().isEmpty())
				m.put(k.substring(optionalPrefix.get().length()), toks);
		});

		// Values from the parsed call are put after the prefixed ones, so on a key clash the
		// call's value wins.
		extraOptions.forEach((k, toks) -> {
			if (toks != null && !toks.toString().trim().isEmpty())
				m.put(k, toks);
		});

		Map normalizedOptions = normalizeOptions(m);

		// An out given as a map is flattened into top-level options; a key that OutAction.fromKey
		// recognizes sets outAction and is stored as out. E.g. out {K: "res", db: "x"}, with K an
		// action key, gives outAction for K, out "res" and db "x". An out that is not a map stays
		// as it is.
		if (normalizedOptions.containsKey("out")) {
			Object out = normalizedOptions.get("out");
			if (out instanceof Map) {
				Map outValue = (Map)out;
				normalizedOptions.remove("out");
				outValue.forEach((BiConsumer<String, Object>) (name, value) -> {
					if (OutAction.fromKey(name) != null) {
						normalizedOptions.put("outAction", OutAction.fromKey(name));
						name = "out";
					}
					normalizedOptions.put(name, value);
				});
			}
		}

		return normalizedOptions;
	}

	@Override
	protected void visitCall(MethodCallExpressionContext n) {
		// The superclass sees every call first; any call other than db.runCommand is read only if
		// findOption finds a mapReduce option on it.
		super.visitCall(n);
		if (n.getName().getText().equals("db.runCommand")) {
			parseRunCommand(n);
		} else {
			Object mapReduce = extractMapReduce(n);

			if (mapReduce != null) {
				extraOptions.put("mapReduce", mapReduce);

				ArgumentExpressionsContext arguments = n.getArguments().getExpressionList();

				List expressions = arguments.getExpressions();
				int size = expressions.size();

				// Arguments are positional: the first is map, the second reduce, and the third
				// must be an object literal of further options, or it is only logged.
				if (size > 0) {
					extraOptions.put("map", convertArgument((ExpressionNode)expressions.get(0)));
				}
				if (size > 1) {
					extraOptions.put("reduce", convertArgument((ExpressionNode)expressions.get(1)));
				}
				if (size > 2) {
					if (expressions.get(2) instanceof ObjectLiteralExpressionContext) {
						extraOptions.putAll(parseObjectLiteral((ObjectLiteralExpressionContext)expressions.get(2)));
					} else {
						Logger.error("was expecting object, got " + textOf((ParserRuleContext)expressions.get(2)));
					}
				}
			}
		}
	}

	/**
	 * Looks up the "mapReduce" option of the call.
	 * @param n context to extract map reduce options from
	 */
	public Object extractMapReduce(MethodCallExpressionContext n) {
		return findOption(n, "mapReduce");
	}
	
	/**
	 * Parse db.runCommand()
	 */
	protected void parseRunCommand(MethodCallExpressionContext n) {
		ArgumentExpressionsContext l = n.getArguments().getExpressionList();

		// A call with no argument list is logged and ignored; otherwise only the first argument is
		// read.
		if (l == null) {
			Logger.warn("db.mapReduce() - Empty call: " + textOf(n));
			return;
		}

		ExpressionNode firstArgument = l.getExpression(0);

		if (firstArgument.getRuleContext() instanceof ObjectLiteralExpressionContext) {
			extraOptions.putAll(parseObjectLiteral((ObjectLiteralExpressionContext)firstArgument.getRuleContext()));

			// mapReduce and inputDB, when still parse nodes, are replaced by parseQuoted applied
			// to their source text.
			Arrays.asList("mapReduce", "inputDB").forEach(p -> {
				Object v = extraOptions.get(p);
				if (v instanceof ParserRuleContext) {
					extraOptions.put(p, parseQuoted(textOf((ParserRuleContext)v)));
				}
			});
		} else {
			Logger.warn("Unexpected option in db.runCommand: object literal expected");
			Logger.warn(firstArgument.getRuleContext().getClass());
		}
	}

}
