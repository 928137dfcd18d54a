/*
 * Writes the shell token MinKey only when the output mode is PORTABLE. In any other mode, nothing
 * at all is written for the value.
 */
package unnamed;

import org.bson.types.MinKey;

class MinKeySerializer extends ScalarEncoder< MinKey > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        switch ( getOutput().getMode() ) {
        case PORTABLE:
            append( strBuilder, "MinKey" );
            break;
        default:
            break;
        }

    }

}
