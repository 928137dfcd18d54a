/*
 * Decides whether text typed into the shell can run as is or still needs more input.
 * isCompleteStatement is the entry point: a "use" command passes at once. Otherwise it scans the
 * text once, skipping quoted strings through indexOfUnescaped and skipping line comments. It
 * counts open brackets and tracks whether the last significant character is an operator from
 * SPECIAL_CHARS. The statement is complete when every bracket count is back to zero and the text
 * does not end on such an operator.
 */
package unnamed;

/**
 * An utility class used to check if the command submitted by user can immediately be executed
 */
public class CommandChecker {
    private static final String SPECIAL_CHARS = "~!%^&*-+=|:,<>/?.";

    /**
     * Linear scan over SPECIAL_CHARS; a true result means a statement ending on this character
     * expects a continuation.
     */
    public boolean isSpecialChar(char c) {
        for (int i = 0; i < SPECIAL_CHARS.length(); ++i)
            if (SPECIAL_CHARS.charAt(i) == c)
                return true;
        return false;
    }

    /**
     * Compares only the first word, so "use test" becomes "use" and matches. A space at index 0
     * leaves the string unchanged, so "  use" does not match.
     */
    public boolean isUseCommand(String command) {
        if (command.indexOf(" ") > 0)
            command = command.substring(0, command.indexOf(" "));
        return "use".equals(command);
    }

    /**
     * Returns the index of the first c at or after p that is not escaped by a backslash, or
     * s.length() when there is none. A doubled backslash before the match, or a backslash sitting
     * right at p, does not escape it. Example: for 'it\'s' with p = 1, the quote at 4 follows a
     * single backslash and is skipped, so 6 is returned.
     */
    int indexOfUnescaped(String s, int p, char c) {
        int i;
        for (i = p; i < s.length(); ++i) {
            i = s.indexOf(c, i);
            if (i == -1) return s.length();
            if (p == i || s.charAt(i - 1) != '\\' || p == i - 1 || s.charAt(i - 2) == '\\') break;
        }
        return i;
    }

    public boolean isCompleteStatement(String cmd) {
        if (isUseCommand(cmd)) return true;
        int curlies = 0, squares = 0, parens = 0;
        boolean ending = false;

        for (int i = 0; i < cmd.length(); ++i) {
            switch (cmd.charAt(i)) {
                case '\'': case '"':
                    // Jumps to the closing quote of the same kind; the loop's ++i then moves past
                    // it.
                    i = indexOfUnescaped(cmd, i + 1, cmd.charAt(i));
                    // An unterminated string is reported as complete, so the text runs as typed.
                    if (i >= cmd.length())
                        return true;
                    break;
                case '/':
                    // skip a line comment up to the end of the line
                    if (i + 1 < cmd.length() && cmd.charAt(i + 1) == '/')
                        while (i < cmd.length() && cmd.charAt(i) != '\n') ++i;
                    // continue skips the ending update, so a '/' never marks the statement
                    // unfinished; after a comment, i rests on the newline or at the end of the
                    // text.
                    continue;
                case '{':
                    ++curlies;
                    break;
                case '}':
                    // A closer without a matching opener is reported as complete at once instead
                    // of waiting for more input; the same holds for ']' and ')'.
                    if (curlies <= 0)
                        return true;
                    --curlies;
                    break;
                case '[':
                    ++squares;
                    break;
                case ']':
                    if (squares <= 0)
                        return true;
                    --squares;
                    break;
                case '(':
                    ++parens;
                    break;
                case ')':
                    if (parens <= 0)
                        return true;
                    --parens;
                    break;
                case '+': case '-':
                    // "++" and "--" are consumed as one token and leave ending unchanged, so "x++"
                    // is complete while "x +" is not.
                    if (i + 1 < cmd.length() && cmd.charAt(i + 1) == cmd.charAt(i)) { ++i; continue; }
                    break;
                case '\\':
                    // Steps onto the slash after a backslash so the next iteration cannot read it
                    // as the start of a line comment; that slash still sets ending below.
                    if (i + 1 < cmd.length() && cmd.charAt(i + 1) == '/') ++i;
                    break;
                default:
                    break;
            }
            if (i >= cmd.length()) {
                ending = false;
                break;
            }

            // Whitespace keeps the previous state, so "a +   " still ends on an operator.
            if (isSpecialChar(cmd.charAt(i)))
                ending = true;
            else if (!Character.isWhitespace(cmd.charAt(i)))
                ending = false;
        }
        return curlies == 0 && squares == 0 && parens == 0 && !ending;
    }
}
