package unnamed;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;
import org.pmw.tinylog.Logger;

/**
 * Auto indent strategy sensitive to brackets.
 */

public class BraceAutoIndentStrategy
                extends DefaultIndentLineAutoEditStrategy
{
    // ~ Methods

    public void customizeDocumentCommand(
                    final IDocument document,
                    final DocumentCommand command )
    {
        // Only plain insertions ending in a legal line delimiter count as a new line. A typed "}"
        // is handled whatever range it replaces.
        if ( command.length == 0 && command.text != null && endsWithLineDelimiter( document, command.text ) ) {
            autoIndentNewLine( document, command );
        } else if ( "}".equals( command.text ) ) {  //$NON-NLS-1$
            autoIndentCloseBrace( document, command );
        }
    }

    private boolean endsWithLineDelimiter(
                    final IDocument document,
                    String txt )
    {

        // TextUtilities.endsWith returns the index of the matching delimiter, or -1 when none
        // matches.
        String[] delimiters = document.getLegalLineDelimiters();

        if ( delimiters != null ) {
            return TextUtilities.endsWith( delimiters, txt ) > -1;
        }
        return false;
    }

    /**
     * Walks upward from currentLine until the braces opened on earlier lines balance the closing
     * ones. Returns that line, or -1 when the document start is reached first.
     */
    protected int findMatchingIndentLine(
                    final IDocument document,
                    int              currentLine,
                    int              endOffset,
                    int              closingBraceVal ) throws BadLocationException
    {

        int start = document.getLineOffset( currentLine );
        // Counts from the start of the current line up to endOffset, which is excluded.
        // closingBraceVal is 1 when a "}" is being typed, so that brace counts before it is in the
        // document. A negative result means this line closes more than it opens.
        int braceIndent = countUnclosedBraces( document, start, endOffset, false ) - closingBraceVal;

        while ( braceIndent < 0 ) {
            currentLine--;
            if ( currentLine < 0 ) {
                return -1;
            }

            start = document.getLineOffset( currentLine );

            // The last character of each earlier line is left out of the scan. Each line's net
            // brace count is added until the total is no longer negative.
            braceIndent += countUnclosedBraces(
                            document,
                            start,
                            start + document.getLineLength( currentLine ) - 1,
                            false );
        }

        return currentLine;
    }

    /**
     * Computes the difference in the count between left and right brackets for
     * a given range of the document
     *
     * @param document the document
     * @param start start scan here
     * @param last last offset for scan
     * @param isPreviousOpenBrace if set, closing brackets are not counted until
     *        an opening bracket has been found
     *
     * @return the number of opening brackets minus the number of closing
     *         brackets
     */

    private int countUnclosedBraces(
                    final IDocument document,
                    int             start,
                    int             last,
                    boolean         isPreviousOpenBrace ) throws BadLocationException
    {

        int count = 0;
        int position = start;

        // last is exclusive, so a two-character token starting at last - 1 is only recognised by
        // its first character.
        while ( position < last ) {
            char c = document.getChar( position );
            ++position;

            switch ( c ) {
            case '/' :
                if ( position < last ) {
                    c = document.getChar( position );
                    if ( c == '*' ) {
                        // a comment starts, advance to the comment end
                        position = skipBlockComment( document, position + 1, last );
                    } else if ( c == '/' ) {
                        // '//'-comment: nothing to do anymore on this line
                        position = last;
                    }
                }
                break;

            case '*' : // possible end of block comment
                if ( position < last ) {
                    c = document.getChar( position );
                    if ( c == '/' ) {
                        count = 0;
                        ++position;
                    }
                }
                break;

            case '{' :
                ++count;
                isPreviousOpenBrace = false;
                break;

            case '}' :
                // With isPreviousOpenBrace set, closing braces are ignored until the first opening
                // brace has been seen.
                if ( !isPreviousOpenBrace ) count--;
                break;

            case '"' :
            case '\'' :
                // Braces inside a string or char literal are not counted.
                position = skipStringLiteral( document, position, last, c );
                break;
            }
        }

        return count;
    }

    private int skipBlockComment(
                    final IDocument document,
                    int             start,
                    int             last ) throws BadLocationException
    {
        int position = start;
        while ( position < last ) {
            char c = document.getChar( position );
            ++position;
            if ( c == '*' && position < last && document.getChar( position ) == '/' ) {
                return position + 1;
            }
        }
        return last;
    }

    /**
     * Returns the leading whitespace of the line, or "" when line is negative, such as -1 from
     * findMatchingIndentLine.
     */
    protected String getLineIndent(
                    final IDocument document,
                    int              line ) throws BadLocationException
    {

        if ( line > -1 ) {
            int start = document.getLineOffset( line );

            int end = start + document.getLineLength( line ) - 1;

            // find end of white space
            int whiteend = findEndOfWhiteSpace( document, start, end );

            return document.get( start, whiteend - start );
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * escapeCharacter holds the quote that opened the literal. A backslash skips the following
     * character. Returns the offset after the closing quote, or last.
     */
    private int skipStringLiteral(
                    final IDocument document,
                    int             start,
                    int             last,
                    char            escapeCharacter ) throws BadLocationException
    {
        int position = start;
        while ( position < last ) {
            char c = document.getChar( position );
            ++position;

            if ( c == '\\' ) {
                // a masked character is no end sequence, skip it
                ++position;
            } else if ( c == escapeCharacter ) {
                // end of string reached
                return position;
            }
        }
        return last;
    }

    protected void autoIndentNewLine(
                    final IDocument document,
                    DocumentCommand command )
    {
        int docLength = document.getLength();

        // With no offset or an empty document the command is left unchanged.
        if ( command.offset == -1 || docLength == 0 ) {
            return;
        } else {
            try {
                // At the very end of the document the line of the last character is used.
                int lineOfOffset = document.getLineOfOffset( command.offset == docLength ? command.offset - 1 : command.offset );

                StringBuffer buf = new StringBuffer( command.text );

                // The next character closes a block, so the new line takes the indent of the line
                // that opened it.
                if ( ( command.offset < docLength ) && ( document.getChar( command.offset ) == '}' ) ) {
                    // The next character closes a block: use the indent of
                    // the line holding the matching open brace.
                    int indLine = findMatchingIndentLine( document, lineOfOffset, command.offset, 0 );

                    // go the indent of that line
                    if ( indLine == -1 ) {
                        // No opener found above: keep the current line's indent.
                        indLine = lineOfOffset;
                    }

                    buf.append( getLineIndent( document, indLine ) );
                } else {
                    // reuse current indent
                    int start = document.getLineOffset( lineOfOffset );

                    // Whitespace is measured only up to the caret, so text after it cannot widen
                    // the indent.
                    int whiteend = findEndOfWhiteSpace(
                                    document,
                                    start,
                                    command.offset );

                    buf.append( document.get( start, whiteend - start ) );

                    // Two spaces are added when the line opens more braces than it closes,
                    // ignoring closing braces before its first opener. Example: "  if (x) {" gives
                    // an indent of four spaces.
                    if ( countUnclosedBraces( document, start, command.offset, true ) > 0 ) {
                        buf.append( "  " );  //$NON-NLS-1$
                    }
                }

                command.text = buf.toString();

            } catch ( BadLocationException excp ) {
                // The exception is thrown before command.text is set, so the newline is inserted
                // without indentation.
                Logger.error( "AutoIndent.error.bad_location_1" );
            }
        }
    }

    protected void autoIndentCloseBrace(
                    final IDocument document,
                    DocumentCommand command )
    {
        if ( command.offset == -1 || document.getLength() == 0 ) {
            return;
        } else {
            try {
                // Find the line that the command occurs on
                int lineOfOffset = document.getLineOfOffset( command.offset == document.getLength() ? command.offset - 1 : command.offset );

                // And find out how far that line is indented:
                int start = document.getLineOffset( lineOfOffset );

                int whiteend = findEndOfWhiteSpace(
                                document,
                                start,
                                command.offset );

                // Only shift the brace to the right if it is already
                // preceeded by spaces - just so as not to shift it to the
                // left if the user wanted to put it at the start of the
                // line.
                if ( whiteend == command.offset ) {
                    // closingBraceVal 1 counts the brace being typed, which is not yet in the
                    // document.
                    int indLine = findMatchingIndentLine( document, lineOfOffset, command.offset, 1 );

                    // Was a matching line found above the current one?
                    if ( indLine != -1 && indLine != lineOfOffset ) {
                        // Take original front, adjust by the indent
                        // difference
                        // And put it all back together again.
                        StringBuffer buf = new StringBuffer( getLineIndent( document, indLine ) );

                        buf.append( document.get( whiteend, command.offset - whiteend ) );
                        buf.append( command.text );

                        // The command now replaces the whole leading whitespace of the line.
                        // Example: caret at 6 on a line of six spaces, with an opener line
                        // indented "  ", gives offset = line start, length 6, text "  }".
                        command.length = command.offset - start;
                        command.offset = start;
                        command.text = buf.toString();
                    }
                }
            } catch ( BadLocationException excp ) {
                // The command was not modified yet, so the brace is inserted as typed.
                Logger.error( "AutoIndent.error.bad_location_2" );
            }
        }
    }
}
