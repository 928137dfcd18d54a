/*
 * Pretty-prints JSON-like text by walking it one character at a time. Outside quoted strings, each
 * opening bracket, closing bracket and comma is followed by a CRLF line break and four spaces per
 * nesting level, and runs of whitespace collapse. The viewer's formatter calls format and outside
 * callers call formatJson, and both pass the same CRLF and four-space settings to the private
 * indent routine. Quote tracking treats single and double quotes alike and honors backslash
 * escapes, so brackets and commas inside strings are copied unchanged.
 */
package unnamed;

import org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy;

public class TextEscaper extends ContextBasedFormattingStrategy {

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy
     * #format(java.lang.String, boolean, java.lang.String, int[])
     */
    public String format(String content, boolean isLineStart,
                         String indentation, int[] positions) {

        // isLineStart, indentation and positions are ignored, and the whole content is re-indented
        // from level zero.
        return indent(content, "\r\n", "    ");
    }

    public static String formatJson(String JSON) {
        return indent(JSON, "\r\n", "    ");
    }

    /**
     * isInQuotation and quote track the open string and its quote kind, isInEscape records an
     * unpaired backslash, indentLevel holds the depth, and isAtLineStart is true while only
     * indentation has been written since the last break.
     */
    private static String indent(String in, String newline, String tab) {
        String jsonString = in;
        StringBuffer jsonBuffer = new StringBuffer();
        boolean isAtLineStart = true;
        boolean isInQuotation = false;
        boolean isInline = false;
        boolean isInEscape = false;
        char quote = 0;
        int indentLevel = 0;
        int length = jsonString.length();

        for (int i = 0; i < length; i++) {
            char c = jsonString.charAt(i);
            if (isInQuotation && c == '\\') {
                // Toggling pairs up backslashes, so two backslashes before a quote cancel out and
                // that quote still ends the string.
                isInEscape = !isInEscape;
            } else if (c != '\"' && c != '\'') {
                // An escape only applies to the character right after the backslash.
                isInEscape = false;
            }
            if (c == '\"' || c == '\'') {
                // An escaped quotation mark, or one of the other kind, does not end the string.
                if (isInEscape) {
                    isInEscape = false;
                } else if (!isInQuotation || c == quote) {
                    // Only the same quote kind closes a string, so the apostrophe in "it's" stays
                    // text.
                    isInQuotation = !isInQuotation;
                    quote = c;
                }
            }
            if ((c == '{' || c == '[') && !isInQuotation) {
                isInline = isInlineBlock(i, jsonString);
                if (isInline) {
                    jsonBuffer.append(c);
                    isAtLineStart = false;
                } else {
                    // Print opening bracket, newline and the increased indent.
                    jsonBuffer.append(c);
                    jsonBuffer.append(newline);
                    isAtLineStart = true;
                    // Example: for {"a":1} at level 0 this writes "{", CRLF and four spaces, and
                    // the level becomes 1.
                    indentLevel++;
                    for (int k = 0; k < indentLevel; k++) {
                        jsonBuffer.append(tab);
                    }
                }
            } else if ((c == '}' || c == ']') && !isInQuotation) {
                if (isInline) {
                    jsonBuffer.append(c);
                    isAtLineStart = false;
                    isInline = false;
                } else {
                    // Decrementing first lines the closer up with its opener. For {"a":1} the
                    // output is "{", CRLF, four spaces, "a":1, CRLF, "}", CRLF. A surplus closer
                    // would push the level below zero, so it is reset to 0.
                    if (--indentLevel >= 0) {
                        // After a comma or bracket the line holds only indentation, so one step is
                        // deleted instead of starting a new line; in {"a":1,} the four spaces
                        // after the comma are removed before "}".
                        if (isAtLineStart) {
                            // Undo one indent step of the current line.
                            jsonBuffer.delete(jsonBuffer.length() - tab.length(), jsonBuffer.length());
                        } else {
                            jsonBuffer.append(newline);
                            for (int k = 0; k < indentLevel; k++) {
                                jsonBuffer.append(tab);
                            }
                        }
                    } else {
                        indentLevel = 0;
                    }
                    // Print closing bracket, newline and indent.
                    jsonBuffer.append(c);
                    jsonBuffer.append(newline);
                    isAtLineStart = true;
                    for (int k = 0; k < indentLevel; k++) {
                        jsonBuffer.append(tab);
                    }
                }
            } else if (c == ',' && !isInQuotation) {
                if (isInline) {
                    jsonBuffer.append(c);
                    isAtLineStart = false;
                } else {
                    // Print the comma, newline and indent.
                    jsonBuffer.append(c);
                    jsonBuffer.append(newline);
                    isAtLineStart = true;
                    for (int k = 0; k < indentLevel; k++) {
                        jsonBuffer.append(tab);
                    }
                }
            } else if (Character.isWhitespace(c) && !isInQuotation) {
                // Outside strings, keep a single whitespace only inside a line,
                // and only if the next character is no whitespace.
                char nxt = 'A';
                // At the end of the text nxt stays 'A', which counts as non-whitespace.
                if (i + 1 < length) {
                    nxt = jsonString.charAt(i + 1);
                }
                // Whitespace is kept only in the middle of a line, when it is not a line break and
                // the next character is not whitespace; "a   b" keeps only the last space.
                if (!isAtLineStart && c != '\n' && c != '\r'
                        && !Character.isWhitespace(nxt) && nxt != '\n'
                        && nxt != '\r') {
                    jsonBuffer.append(c);
                }
            } else {
                // Every other character, including all text inside strings, is copied and clears
                // the line-start state.
                jsonBuffer.append(c);
                isAtLineStart = false;
            }
        }
        return jsonBuffer.toString();
    }

    private static boolean isInlineBlock(int openingBraceIndex, String jsonString) {
        if (4 > 0)
            return false; //nested objects always in new line

        boolean quoted = false;
        int elementCount = 0;
        int length = jsonString.length();

        for (int i = openingBraceIndex + 1; i < length; i++) {
            char c = jsonString.charAt(i);
            if (c == '\"')
                quoted = !quoted;
            if (c == '{' && !quoted)
                return false;
            if (c == '}' && !quoted)
                return true;
            if (c == ',' && !quoted && ++elementCount > 1)
                return false;
        }

        return false;
    }
}
