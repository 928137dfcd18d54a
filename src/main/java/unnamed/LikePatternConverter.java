package unnamed;

import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * LIKE pattern to Java regex pattern converter.
 */
public class LikePatternConverter
{
    // In order to turn a LIKE pattern into a Java regex, the following characters require escaping
    public static final Set REGEX_META_CHARS = Sets.newHashSet('\\', '[', '(', ')', ']', '^', '$', '*',  '{', '}', '?', '|', '+', ',', '.');
    // CHAR_CLASS_META_CHARS: set of metacharacters in a Java character class.
    public static final Set CHAR_CLASS_META_CHARS = Sets.newHashSet('\\', '[', ']', '&', '^');

    /**
     * The pattern must be non-null, since buildRegex reads its length.
     */
    private final String pattern;
    private final char caret = '^';
    /**
     * A null escape character disables escaping entirely.
     */
    private final Character escapeChar;

    /**
     * These are protected so subclasses can change the wildcard characters before buildRegex runs.
     */
    protected char anyStringChar = '%';
    protected char anySingleChar = '_';

    private final boolean bracketsEnabled;
    private boolean inBracket = false;
    /**
     * The cursor and bracket flag are instance state, so one converter must not build two regexes
     * at once.
     */
    private int index = 0;
    private StringBuilder regexBuilder;

    public LikePatternConverter(String pattern, Character escapeChar, boolean bracketsEnabled)
    {
        this.pattern = pattern;
        this.escapeChar = escapeChar;
        this.bracketsEnabled = bracketsEnabled;
    }

    public LikePatternConverter(String pattern, boolean bracketsEnabled)
    {
        this(pattern, '\\', bracketsEnabled);
    }

    /**
     * Convert a LIKE pattern into a Java regex string.
     */
    protected String buildRegex()
    {
        regexBuilder = new StringBuilder();

        // translateNext returns how many pattern characters it consumed: 2 for an escape pair or
        // "[^", otherwise 1.
        for (index = 0, inBracket = false; index < pattern.length(); )
            index += translateNext();

        // Anchor the entire matched region to beginning AND end.
        return caret + regexBuilder.toString() + "$";
    }

    /**
     * Convert a LIKE pattern to a Java {@link java.util.regex.Pattern}.
     *
     * @return a {@link java.util.regex.Pattern} matching the same language as the LIKE pattern.
     */
    public Pattern toPattern()
    {
        // Matching ignores case, so LIKE 'a%' also matches "ABC".
        return Pattern.compile(buildRegex(), Pattern.CASE_INSENSITIVE);
    }

    /**
     * Determines how many characters to advance in the LIKE pattern
     */
    private int translateNext()
    {
        // Handle an escape char appropriately. Generate a literal char, NOT a quoted character class.
        // This method will generate a literal for escaping a character that isn't a Java regex special char.
        if (escapeChar != null && pattern.charAt(index) == escapeChar)
        {
            // A trailing escape character with nothing after it makes charAt(index + 1) throw
            // StringIndexOutOfBoundsException.
            regexBuilder.append(escapeLiteral(pattern.charAt(index + 1)));
            return 2;
        }

        // handle the start of a set of matching characters
        if (bracketsEnabled && !inBracket && pattern.charAt(index) == '[')
        {
            // set the inbracket flag so ] can be handled in another call to this function
            inBracket = true;
            // The opening bracket falls through to return 1 unless a negating caret follows.
            regexBuilder.append('[');

            // increment the index by 2 ( 1 for the [ char and one for the ^ char)
            if (pattern.charAt(index + 1) == '^' && (escapeChar == null || '^' != escapeChar)) {
                regexBuilder.append("^");
                return 2;
            }
        }

        else if (bracketsEnabled && inBracket && pattern.charAt(index) == ']')
        {
            // Only an unescaped "]" while inside a set closes it; an unbalanced "[" leaves an
            // unclosed class and makes Pattern.compile fail.
            inBracket = false;
            regexBuilder.append(']');

            // close the bracket matching
            return 1;
        }
        // Handle unescaped special LIKE characters and specials inside character sets
        // Appending literal characters is also handled inside translateSpecial()
        else
            regexBuilder.append(translateSpecial(pattern.charAt(index)));

        return 1;
    }

    /**
     * Generate a regular expression character matching a single literal character.
     */
    private String escapeLiteral(char ch)
    {
        // The metachar set holds Characters, so the autoboxed ch is found; for example '.' becomes
        // "\." and 'a' stays "a".
        return REGEX_META_CHARS.contains(ch) ? "\\" + ch : ch + "";
    }

    /**
     * Translate a single unescaped character, inside or outside a character set.
     */
    private String translateSpecial(char ch)
    {
        // Inside a set, % and _ are plain characters, and only class metacharacters such as '&' or
        // '^' are escaped.
        if (inBracket)
            return CHAR_CLASS_META_CHARS.contains(ch) ? "\\" + ch : ch + "";

        if (ch == anyStringChar)
            return ".*";

        else if (ch == anySingleChar)
            return ".";

        else
            return escapeLiteral(ch);
    }
}
