/*
 * Writes a BSONTimestamp in extended JSON with unquoted numbers. For example, time 1700 and
 * increment 3 give { "$timestamp" : { "t" : 1700, "i" : 3 } }.
 */
package unnamed;

import org.bson.types.BSONTimestamp;

class TimestampJsonSerializer extends ScalarEncoder<BSONTimestamp> {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        BSONTimestamp bsonTimestamp = (BSONTimestamp) value;

        append( strBuilder, "{ \"$timestamp\" : { \"t\" : " );
        append( strBuilder, new Integer( bsonTimestamp.getTime() ).toString() );
        append( strBuilder, ", \"i\" : " );
        append( strBuilder, new Integer( bsonTimestamp.getInc() ).toString() );
        append( strBuilder, " } }" );

    }

}
