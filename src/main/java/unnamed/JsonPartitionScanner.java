package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

class JsonPartitionScanner extends RuleBasedPartitionScanner {
    /** Multiline comment type */
    public final static String MULTILINE_COMMENT_TYPE = "__multiline_comment";
    /** Singleline comment type */
    public final static String SINGLELINE_COMMENT_TYPE = "__singleline_comment";
    /** javascript string type */
    public final static String STRING_CLOSED_TYPE = "__string_closed";
    /** json type */
    public final static String JSON_TYPE = "__json";

    /** All partition types */
    final static String[] ALL_TYPES = new String[]{MULTILINE_COMMENT_TYPE, SINGLELINE_COMMENT_TYPE, STRING_CLOSED_TYPE, JSON_TYPE};

    /**
     * Creates a new scanner.
     */
    JsonPartitionScanner() {
        // The rules are tried at each offset, and the first one that matches claims the partition.
        super();

        Token multiline_comment = new Token(MULTILINE_COMMENT_TYPE);
        Token singleline_comment = new Token(SINGLELINE_COMMENT_TYPE);
        Token string_closed = new Token(STRING_CLOSED_TYPE);

        List rules = new ArrayList();

        // string
        rules.add(new SingleLineRule("\"", "\"", string_closed, '\\'));
        // Both quote kinds map to the same string type. The backslash escape keeps an escaped
        // quote from ending the string, and a string that is not closed on its own line does not
        // match.
        rules.add(new SingleLineRule("'", "'", string_closed, '\\'));

        // comments
        rules.add(new EndOfLineRule("//", singleline_comment));
        // The final true lets an unclosed block comment run to the end of the document instead of
        // failing to match.
        rules.add(new MultiLineRule("/*", "*/", multiline_comment, (char) 0, true));

        IPredicateRule[] result = new IPredicateRule[rules.size()];
        rules.toArray(result);
        // The rules are copied into an array because setPredicateRules takes an array, not a List.
        setPredicateRules(result);
    }

}
