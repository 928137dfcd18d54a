/*
 * Writes the shell token MaxKey only when the output mode is PORTABLE. In any other mode, nothing
 * at all is written for the value.
 */
package unnamed;

import org.bson.types.MaxKey;

class MaxKeySerializer extends ScalarEncoder< MaxKey > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        switch ( getOutput().getMode() ) {
        case PORTABLE:
            append( strBuilder, "MaxKey" );
            break;
        default:
            break;
        }

    }

}
