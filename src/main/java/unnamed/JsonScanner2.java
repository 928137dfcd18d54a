/*
 * Colors the default partition of the JSON editor: quoted strings, // comments, a fixed keyword
 * list, a bold token and numbers, each with a theme color that falls back to a fixed SWT system
 * color. At each position the rules are tried in list order. Text that no rule claims gets the
 * identifier color from the default return token. JsonViewerConfiguration wraps this scanner in a
 * DefaultDamagerRepairer for IDocument.DEFAULT_CONTENT_TYPE.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

class JsonScanner2 extends RuleBasedScanner {

    public JsonScanner2() {
        // Each token looks up a named color in the current Theme, and the second argument is the
        // system color used when the theme has none.
        Token identifier = new Token(new TextAttribute(Theme.current.getColor("json.identifier", Display.getDefault().getSystemColor(SWT.COLOR_BLACK))));
        Token comment = new Token(new TextAttribute(Theme.current.getColor("json.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN))));
        Token keyword = new Token(new TextAttribute(Theme.current.getColor("json.js-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));
        // This is the only bold token, and only CharSetRule returns it.
        Token type = new Token(new TextAttribute(Theme.current.getColor("json.json-keyword", Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED)), null, SWT.BOLD));
        Token string = new Token(new TextAttribute(Theme.current.getColor("json.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW))));
        Token number = new Token(new TextAttribute(Theme.current.getColor("json.number", Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE))));

        // Any character that no rule matches gets the identifier color.
        setDefaultReturnToken(identifier);
        List rules = new ArrayList();

        // Add rule for strings and character constants.
        rules.add(new SingleLineRule("\"", "\"", string, '\\'));
        rules.add(new SingleLineRule("'", "'", string, '\\'));

        // Add rules for comments
        rules.add(new EndOfLineRule("//", comment));

        // Add word rule for keywords.
        WordRule wordRule = new WordRule(new IdentifierDetector(this));
        // IdentifierDetector decides which characters form a word. Each listed word gets the
        // keyword token, and matching is case-sensitive, so "Date" is colored but "date" is not;
        // an unlisted word is unread and left to the later rules.
        for (String KEYWORD : KEYWORDS)
            wordRule.addWord(KEYWORD, keyword);

        rules.add(wordRule);

        // Tried after the keyword rule and before the number rule.
        rules.add(new CharSetRule(this, type));

        // Add rule for numbers
        rules.add(new NumberRule(number));

        // setRules takes an array, so the list is copied into one.
        IRule[] result = new IRule[rules.size()];
        rules.toArray(result);

        setRules(result);


    }

    /**
     * Mixes JavaScript statement words and literals with BSON wrapper names such as ObjectId and
     * NumberLong, all in the keyword color.
     */
    private static final String[] KEYWORDS = new String[]{
            "break", "case", "catch", "continue", "debugger", "default", "delete", "", "else",
            "finally", "for", "function", "", "instanceof", "new", "return", "switch", "this",
            "throw", "true", "false", "null", "Date", "ObjectId", "", "Timestamp", "BinData",
            "NumberLong", "NumberDecimal", "NumberInt", "Code", "CodeWScope", "DBRef", "Symbol", "MinKey", "MaxKey"
    };

    private static final String EMPTY = "";

    private static String[] PRIMITIVE_TYPES = {"void", "boolean", "char", "byte", "short", "int", "long", "float", "double"};

    private static String[] LITERALS = {"false", "null", "true"};

}
