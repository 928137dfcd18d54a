/*
 * Handles a double-click in a text viewer by selecting the text between a matching pair of
 * brackets or quotes next to the caret, or else the identifier around the caret. doubleClicked
 * records the viewer and caret offset in fields, then selectBracketPair asks matchBrackets to fill
 * fStartPos and fEndPos by a nesting scan. When that fails, selectWord asks selectIdentifier to
 * fill the same two fields. Both selection methods treat the two positions as lying just outside
 * the wanted text and select what lies between them. matchBrackets and selectIdentifier read
 * viewer and clickOffset, so they only work after doubleClicked has set them.
 */
package unnamed;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * A bracket-sensitive double-click strategy, selects matching brackets when
 * a bracket is double-clicked.
 */

public class BracketDoubleClickStrategy
                implements ITextDoubleClickStrategy
{
    // ~ Instance fields

    protected ITextViewer viewer;
    /**
     * Caret offset of the double-click, taken from the start of the viewer's selected range.
     */
    protected int         clickOffset;
    /**
     * Offset just before the text to select: the opening bracket, or the last non-identifier
     * character before the word; -1 when nothing matched.
     */
    protected int         fStartPos;
    /**
     * Offset just after the text to select: the closing bracket, or the first non-identifier
     * character after the word; -1 when nothing matched.
     */
    protected int         fEndPos;

    // ~ Static fields/initializers

    protected static char[] bracketPairs = new char[]
                    {
                                '{', '}', '(', ')', '[', ']', '\"', '\"'
                    };

    // ~ Methods

    public void doubleClicked( ITextViewer part )
    {
        clickOffset = part.getSelectedRange().x;

        // A negative offset gives no caret to work from, so the click is left to the viewer's own
        // handling.
        if ( clickOffset < 0 ) {
            return;
        }

        viewer = part;

        // The word is selected only when no bracket pair is found around the caret.
        if ( !selectBracketPair() ) {
            selectWord();
        }
    }

    /**
     * Checks the character before the caret against the opening brackets at even indexes of
     * bracketPairs and the character at the caret against the closing brackets at odd indexes. For
     * example, in "a(b)c" with the caret at 2, '(' is found at 1, the forward scan finds ')' at 3,
     * and the result is fStartPos 1 and fEndPos 3.
     */
    protected boolean matchBrackets()
    {
        final int pairsStartIndex = 0;
        final int pairsEndIndex = bracketPairs.length;

        int pairIndex1 = pairsEndIndex;
        int pairIndex2 = pairsEndIndex;

        // Reset first, so positions left over from an earlier click never count as a match.
        fStartPos = -1;
        fEndPos = -1;

        // get the chars preceding and following the start position
        try {

            IDocument doc = viewer.getDocument();

            // With the caret at offset 0 or at the document end, one of these reads is out of
            // range; the BadLocationException is caught below and no match is reported.
            char prevChar = doc.getChar( clickOffset - 1 );
            char nextChar = doc.getChar( clickOffset );

            // is the char either an open or close bracket?
            for ( int i = pairsStartIndex; i < pairsEndIndex; i += 2 ) {
                if ( prevChar == bracketPairs[i] ) {
                    fStartPos = clickOffset - 1;
                    pairIndex1 = i;
                }
            }

            for ( int i = pairsStartIndex + 1; i < pairsEndIndex; i += 2 ) {
                if ( nextChar == bracketPairs[i] ) {
                    fEndPos = clickOffset;
                    pairIndex2 = i;
                }
            }

            // have we found an open bracket?
            if ( fStartPos > -1 && pairIndex1 < pairIndex2 ) {
                // An opening bracket is used only when its pair index is below that of any closing
                // bracket at the caret. With '(' before the caret and '}' at it (2 against 1), the
                // backward search for '{' runs instead.
                fEndPos = findClosingBracket(
                                fStartPos,
                                prevChar,
                                bracketPairs[pairIndex1 + 1],
                                doc );

                if ( fEndPos > -1 ) {
                    return true;
                } else {
                    fStartPos = -1;

                    return false;
                }
            } else if ( fEndPos > -1 ) {
                // The opening partner sits just before the closing bracket in bracketPairs, at
                // pairIndex2 - 1.
                fStartPos = findOpeningBracket(
                                fEndPos,
                                bracketPairs[pairIndex2 - 1],
                                nextChar,
                                doc );

                if ( fStartPos > -1 ) {
                    return true;
                } else {
                    fEndPos = -1;

                    return false;
                }
            }
        } catch ( BadLocationException ex ) {
            return false;
        }

        return false;
    }

    // find both ends of the identifier around the click offset
    protected boolean selectIdentifier()
    {
        IDocument doc = viewer.getDocument();

        try {
            int startPos;

            // The scan starts at the caret character itself. If every character down to offset 0
            // is an identifier part, the loop ends at -1, which the later +1 turns into offset 0.
            // With the caret at the document end, getChar throws and the method returns false.
            for ( startPos = clickOffset; startPos >= 0; startPos-- ) {
                if ( !Character.isJavaIdentifierPart( doc.getChar( startPos ) ) ) {
                    break;
                }
            }
            fStartPos = startPos;

            int endPos;
            int endOfDocument = doc.getLength();

            // For example, in "foo bar" with the caret at 5, the left scan stops at the space at 3
            // and this scan stops at the document end, 7, so "bar" is selected.
            for ( endPos = clickOffset; endPos < endOfDocument; endPos++ ) {
                if ( !Character.isJavaIdentifierPart( doc.getChar( endPos ) ) ) {
                    break;
                }
            }
            fEndPos = endPos;

            return true;
        } catch ( BadLocationException ex ) {
            return false;
        }
    }

    /**
     * Starts at nesting level 1 just after the opening bracket and scans forward until a closer
     * brings the level to 0, or returns -1 at the document end. The c != closeBracket test makes a
     * quote, whose opener equals its closer, end at the next quote instead of nesting. For
     * example, in "((a))" from 0 the level goes to 2 at 1, back to 1 at 3, and to 0 at 4, so 4 is
     * returned.
     */
    protected int findClosingBracket(
                    int       startPos,
                    char      openBracket,
                    char      closeBracket,
                    IDocument document ) throws BadLocationException
    {
        int nestingLevel = 1;
        int position = startPos + 1;
        int docLength = document.getLength();

        while ( position < docLength && nestingLevel > 0 ) {
            char c = document.getChar( position );

            if ( c == openBracket && c != closeBracket ) {
                ++nestingLevel;
            } else if ( c == closeBracket ) {
                --nestingLevel;
            }

            position++;
        }

        if ( nestingLevel == 0 ) {
            // position has already stepped past the closer, so one is taken off.
            return position - 1;
        }

        return -1;
    }

    /**
     * Mirrors findClosingBracket, scanning backward from just before the closer; position has
     * stepped one past the opener when the loop ends, so one is added back.
     */
    protected int findOpeningBracket(
                    int       endPos,
                    char      openBracket,
                    char      closeBracket,
                    IDocument document ) throws BadLocationException
    {
        int nestingLevel = 1;
        int position = endPos - 1;

        while ( position >= 0 && nestingLevel > 0 ) {
            char c = document.getChar( position );

            if ( c == closeBracket && c != openBracket ) {
                ++nestingLevel;
            } else if ( c == openBracket ) {
                --nestingLevel;
            }

            position--;
        }

        if ( nestingLevel == 0 ) {
            return position + 1;
        }

        return -1;
    }

    // look for a single pair of matching bracket characters
    protected boolean selectBracketPair()
    {
        if ( matchBrackets() ) {
            // A bracket match always puts the closer after the opener, so this equal case only
            // guards against an empty span.
            if ( fStartPos == fEndPos ) {
                viewer.setSelectedRange( fStartPos, 0 );
            } else {
                // Selects strictly inside the brackets: fStartPos 1 and fEndPos 3 give offset 2
                // and length 1.
                viewer.setSelectedRange( fStartPos + 1,
                                         fEndPos - fStartPos - 1 );
            }

            return true;
        } else {
            return false;
        }
    }

    // select the word at the caret
    protected void selectWord()
    {
        if ( selectIdentifier() ) {
            // When the caret character is not an identifier part, both scans stop at once, so
            // start equals end and an empty selection is placed at the caret.
            if ( fStartPos == fEndPos ) {
                viewer.setSelectedRange( fStartPos, 0 );
            } else {
                viewer.setSelectedRange( fStartPos + 1,
                                         fEndPos - fStartPos - 1 );
            }
        }
    }
}
