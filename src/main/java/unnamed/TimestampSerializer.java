/*
 * Writes a BSONTimestamp as a shell call holding seconds and increment, e.g. Timestamp(1700, 3).
 */
package unnamed;

import org.bson.types.BSONTimestamp;

class TimestampSerializer extends ScalarEncoder<BSONTimestamp> {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        BSONTimestamp bsonTimestamp = (BSONTimestamp) value;

        append( strBuilder, "Timestamp(" );

        // Outside PORTABLE mode the arguments are dropped, and the output is the empty call
        // Timestamp().
        switch ( getOutput().getMode() ) {
        case PORTABLE:
            append( strBuilder, new Integer( bsonTimestamp.getTime() ).toString() );
            append( strBuilder, ", " );
            append( strBuilder, new Integer( bsonTimestamp.getInc() ).toString() );
            break;
        default:
            break;
        }

        append( strBuilder, ")" );
    }

}
