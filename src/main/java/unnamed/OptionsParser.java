/*
 * Parses a command string into an options map: CommandParser builds the parse tree, a
 * MapReduceOptionsParser listener collects options while ParseTreeWalker visits it, and the
 * collected map is returned even when syntax errors occurred, which are only logged as a count.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

public class OptionsParser {

    public static final String PREFIX = "__3tsoftwarelabs_";

    static final List<String> PREFIXES =
            Collections.unmodifiableList(Arrays.asList(PREFIX, "__3t_mongochef_"));

    public static Map parse(final String s) {
        final CommandFileContext commandFileContext = new CommandParser(s).parse();
        final MapReduceOptionsParser walker = new MapReduceOptionsParser(new OptionsParser(), s);
        ParseTreeWalker.DEFAULT.walk(walker, commandFileContext.getTree());

        if (commandFileContext.getNumberOfSyntaxErrors() > 0) {
            Logger.warn("Syntax errors: " + commandFileContext.getNumberOfSyntaxErrors());
        }
        return walker.getOptions();
    }
}
