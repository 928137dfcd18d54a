package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class CommandPartitionScanner extends RuleBasedPartitionScanner implements PartitionTextProvider {

    /**
     * Multi line comment type
     */
    public final static String MULTILINE_COMMENT_TYPE = "__multiline_comment";
    /**
     * Single line comment type
     */
    public final static String SINGLELINE_COMMENT_TYPE = "__singleline_comment";
    /**
     * Command type
     */
    public final static String COMMAND_TYPE = "__command";
    /**
     * Json type
     */
    public final static String JSON_TYPE = "__json";

    /**
     * All partition types
     */
    public final static String[] ALL_TYPES = new String[]{MULTILINE_COMMENT_TYPE, SINGLELINE_COMMENT_TYPE, COMMAND_TYPE, JSON_TYPE};

    /**
     * Creates a new scanner.
     */
    public CommandPartitionScanner() {
        super();

        Token multiline_comment = new Token(MULTILINE_COMMENT_TYPE);
        Token singleline_comment = new Token(SINGLELINE_COMMENT_TYPE);
        Token command = new Token(COMMAND_TYPE);
        Token json = new Token(JSON_TYPE);

        List<IPredicateRule> rules = new ArrayList<>();

        // comments
        rules.add(new MultiLineRule("/*", "*/", multiline_comment, (char) 0, true));
        // json objects in curly braces
        rules.add(new NestedMultiLineRule("{", "}", json, (char) 0, true));

        // a command line starts with the zero-width space that CodeEditor skips over
        rules.add(new EndOfLineRule(new String(new char[]{'\u200b'}), command));
        rules.add(new EndOfLineRule("//", singleline_comment));

        IPredicateRule[] result = new IPredicateRule[rules.size()];
        rules.toArray(result);
        setPredicateRules(result);
    }

    @Override
    public String getPartitionText() {
        // text of the current partition scanned so far
        try {
            return fDocument.get(fPartitionOffset, fOffset - fPartitionOffset);
        } catch (Exception e) {
            return "";
        }
    }
}
