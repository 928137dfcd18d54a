/*
 * Colours text by building an ordered rule list: quoted strings, double-dash line remarks,
 * keywords, a key rule and numbers. Each token's colour is looked up in the current theme by key,
 * with a system colour passed alongside. Text that no rule claims gets the identifier token.
 */
package unnamed;

import java.util.ArrayList;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

class JsonScanner
extends RuleBasedScanner {
    public JsonScanner() {
        // Colours are fixed into these tokens at construction, so the scanner keeps them until it
        // is built again.
        Token identifier = new Token(new TextAttribute(Theme.current.getColor("json.identifier", Display.getDefault().getSystemColor(2))));
        Token symbol = new Token(new TextAttribute(Theme.current.getColor("json.comment", Display.getDefault().getSystemColor(6))));
        Token keyword2 = new Token(new TextAttribute(Theme.current.getColor("json.js-keyword", Display.getDefault().getSystemColor(10))));
        // This token alone passes a style value of 1, with no background colour.
        Token keyword3 = new Token(new TextAttribute(Theme.current.getColor("json.json-keyword", Display.getDefault().getSystemColor(4)), null, 1));
        Token string2 = new Token(new TextAttribute(Theme.current.getColor("json.string", Display.getDefault().getSystemColor(8))));
        Token number = new Token(new TextAttribute(Theme.current.getColor("json.number", Display.getDefault().getSystemColor(10))));
        this.setDefaultReturnToken(identifier);
        ArrayList<IRule> rules = new ArrayList<IRule>();
        // RuleBasedScanner tries rules in list order and keeps the first match, so a word like
        // null inside quotes stays string-coloured. A backslash escapes the closing quote, and a
        // quote left open at line end does not match.
        rules.add(new SingleLineRule("\"", "\"", string2, '\\'));
        rules.add(new SingleLineRule("'", "'", string2, '\\'));
        rules.add(new EndOfLineRule("--", symbol));
        // This WordRule has no default token, so it gives up on words outside the list and lets
        // the key rule and number rule try the same text.
        WordRule wordRule = new WordRule(new IdentifierDetector(this));
        for (String s : keywords) {
            wordRule.addWord(s, keyword2);
        }
        rules.add(wordRule);
        rules.add(new JsonKeyRule(this, keyword3));
        rules.add(new NumberRule(number));
        this.setRules(rules.toArray(new IRule[rules.size()]));
    }

    private static final String[] keywords = new String[]{"break", "case", "catch", "continue", "debugger", "default", "delete", "", "else", "finally", "for", "function", "", "instanceof", "new", "return", "switch", "this", "throw", "true", "false", "null", "Date", "ObjectId", "", "Timestamp", "BinData", "NumberLong", "NumberDecimal", "NumberInt", "Code", "CodeWScope", "DBRef", "Symbol", "MinKey", "MaxKey"};
    private static final String emptyMatch = "";
    private static String[] primitiveTypes = new String[]{"void", "boolean", "char", "byte", "short", "int", "long", "float", "double"};
    private static String[] literals = new String[]{"false", "null", "true"};
}
