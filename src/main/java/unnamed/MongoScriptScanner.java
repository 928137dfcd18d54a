/*
 * Tokenizes default-partition text for HashCommentViewerConfiguration, colouring strings, "--"
 * comments, keywords, punctuation and numbers from theme keys, each with a system-colour default.
 * Characters that no rule matches get the identifier colour. Rules are tried in list order at each
 * position, and a matched string swallows its contents, so keywords or numbers inside quotes keep
 * the string colour.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

class MongoScriptScanner extends RuleBasedScanner
{
	public MongoScriptScanner()
	{
		IToken token_default =
			new Token(new TextAttribute(Theme.current.getColor("json.identifier", Display.getDefault().getSystemColor(SWT.COLOR_BLACK))));

		IToken token_comment =
			new Token(new TextAttribute(Theme.current.getColor("json.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN))));

		IToken token_keyword =
			new Token(new TextAttribute(Theme.current.getColor("json.js-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));
			
		// Declared as Token rather than IToken because PunctuationRule's constructor takes a
		// Token; it is the only bold style.
		Token token_mkeyword =
			new Token(new TextAttribute(Theme.current.getColor("json.json-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED)), null, SWT.BOLD));
			
		IToken token_string =
			new Token(new TextAttribute(Theme.current.getColor("json.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW))));

		IToken token_number =
			new Token(new TextAttribute(Theme.current.getColor("json.number", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));

		/* Text is returned as "default" unless one of the rules below matches:
		 * strings, -- comments, keywords, punctuation and numbers.
		 */
		setDefaultReturnToken(token_default);

		// Order in this list sets precedence when more than one rule could match at the same
		// position.
		List<IRule> rules = new ArrayList<IRule>();

		/* Promote quoted strings. */
		rules.add(new SingleLineRule("\"", "\"", token_string, '\\'));
		// Single quotes also open strings, with backslash escapes as in the double-quoted rule.
		rules.add(new SingleLineRule("\'", "\'", token_string, '\\'));

		/* Colour -- comments. */
		rules.add(new EndOfLineRule("--", token_comment));
			
		/* Identify javascript and Mongo keywords. */
		WordRule wordRule = new WordRule(new IdentifierDetector(this));

		// Every keyword maps to the same token; IdentifierDetector decides which characters make
		// up a word, and words not in the list fall through to later rules or the default token.
		for (String word : KEYWORDS) {
			wordRule.addWord(word, token_keyword);
		}
		
		// The word rule comes before the number rule, so only a word that is not a keyword reaches
		// the number rule.
		rules.add(wordRule);
			
		/* Identify punctuation */
		rules.add(new PunctuationRule(this, token_mkeyword));   
		
		/* Identify numbers. */
		rules.add(new NumberRule(token_number));
		
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}

	/**
	 * Matching is case-sensitive, so "Date" is coloured but "date" is not; besides the script
	 * keywords, the list holds constructor names such as ObjectId and ISODate.
	 */
	private static final String[] KEYWORDS = {
		"break", "case", "catch", "continue", "debugger", "default", "delete", "do",
	    "else", "finally", "for", "function", "if", "instanceof", "new", "return",
	    "switch", "this", "throw", "true", "false", "null",
	    "Date", "ObjectId", "ISODate", "Timestamp", "BinData", "NumberLong",
	    "NumberDecimal", "NumberInt", "Code", "CodeWScope",
	    "DBRef", "Symbol", "MinKey", "MaxKey"
	};
	
	/**
	 * Holds the same nine characters that PunctuationRule checks with its own literal.
	 */
	private static final String PUNCTUATION = "{}:[],();";

	private static String[] PRIMITIVE_TYPES = {
		"void", "boolean", "char", "byte", "short", "int", "long", "float", "double"
	};

	private static String[] LITERALS = {
		"false", "null", "true"
	};
}
