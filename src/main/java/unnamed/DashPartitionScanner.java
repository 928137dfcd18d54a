package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/** Partitions text into -- single-line comments, multi-line comments and quoted strings.
 */
public class DashPartitionScanner extends RuleBasedPartitionScanner {
	/** Multi-line comment region */  
	public static final String MULTILINE_COMMENT_TYPE = "__multiline_comment";
	/** "--" comment region */  
	public static final String SINGLELINE_COMMENT_TYPE = "__singleline_comment";
	/** Quoted string */ 
	public static final String STRING_CLOSED_TYPE = "__string_closed"; 
	/** JSON region */
	public static final String JSON_TYPE = "__json";
	
	/**
	 * Configurations build their content-type lists and register handlers from this array.
	 */
	public static final String[] CONTENT_TYPES = {
		MULTILINE_COMMENT_TYPE,
		SINGLELINE_COMMENT_TYPE,
		STRING_CLOSED_TYPE,
		JSON_TYPE,
	};
	
	public DashPartitionScanner()
	{
		IToken multiline_comment =
			new Token(MULTILINE_COMMENT_TYPE);

		IToken singleline_comment =
			new Token(SINGLELINE_COMMENT_TYPE);

		IToken string_closed =
			new Token(STRING_CLOSED_TYPE);
		
		List<IPredicateRule> rules = new ArrayList<IPredicateRule>();
	
		// A string must close on its own line; a backslash escapes the next character, so "a\"b"
		// stays one partition, and an unclosed quote produces no string partition.
		rules.add(new SingleLineRule("\"", "\"", string_closed, '\\'));
		rules.add(new SingleLineRule("\'", "\'", string_closed, '\\'));
		
		// The comment runs from "--" to the end of its line.
		rules.add(new EndOfLineRule("--", singleline_comment));
		
		rules.add(new MultiLineRule("/*", "*/", multiline_comment, (char)0, true));

		IPredicateRule[] result = new IPredicateRule[rules.size()];
		rules.toArray(result);

		this.setPredicateRules(result);
	}
}
