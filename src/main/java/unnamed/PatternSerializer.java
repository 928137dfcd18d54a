package unnamed;

import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

/**
 * Writes a Pattern as /source/ followed by option letters.
 */
class PatternSerializer extends ScalarEncoder< Pattern > {

    // Java regex flag bits and the option letters they are written as.
    protected PatternFlag [] patternFlags = new PatternFlag[8];

    public PatternSerializer() {
    	super();

        // Table order sets the output letter order, which is alphabetical, so MULTILINE plus
        // CASE_INSENSITIVE (8 | 2) prints "im".
        patternFlags[0] = new PatternFlag(this,    128,  'c' ); // Canonical equivalence
        patternFlags[1] = new PatternFlag(this,      1,  'd' ); // Unix Lines
        patternFlags[2] = new PatternFlag(this,      2,  'i' ); // Case insensitive
        patternFlags[3] = new PatternFlag(this,      8,  'm' ); // Multiline,  ^ and $ work with lines
        patternFlags[4] = new PatternFlag(this,     32,  's' ); // Dot - matches \n
        patternFlags[5] = new PatternFlag(this,     16,  't' ); // Literal
        patternFlags[6] = new PatternFlag(this,     64,  'u' ); // Unicode case comparisons
        patternFlags[7] = new PatternFlag(this,      4,  'x' ); // Whitespace and # comments are permitted in the pattern
    }

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        Pattern pattern = (Pattern) value;

        append( strBuilder, "/" );
        append( strBuilder, TextUtils.escape( pattern.pattern() ) );
        append( strBuilder, "/" );
        appendFlags( pattern.flags(), strBuilder );
    }

    /**
     * Emits one letter per set flag and clears it; any bits left over have no letter and are
     * logged.
     */
    protected void appendFlags( int flags, StringBuilder strBuilder ) {

        for ( int i=0; i < patternFlags.length; i++ ) {

            if (  (flags & patternFlags[i].value) > 0 ) {

                // The 'x' (4) and 's' (32) letters are written with escaping suppressed so the
                // writer leaves those letters as they are.
                if ( patternFlags[i].value == 4 || patternFlags[i].value == 32 ) {
                    beginEscapeSuppression();
                }

                append( strBuilder, new Character( patternFlags[i].symbol ).toString() );
                // Clearing each written bit lets the leftover check below see only flags that had
                // no letter.
                flags = flags & ~patternFlags[i].value; // remove the flag.

                if ( patternFlags[i].value == 4 || patternFlags[i].value == 32 ) {
                    endEscapeSuppression();
                }
            }
        }

        // Unknown flags are logged and dropped, so the output may match differently from the
        // source pattern.
        if ( flags > 0 ) {
            Logger.error( "Pattern flags not serialized to JSON: {0}", flags);
        }

    }

}
