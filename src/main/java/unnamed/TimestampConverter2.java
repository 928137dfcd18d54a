/*
 * Encodes a BSONTimestamp as a C# BsonTimestamp constructor call and adds the MongoDB.Bson import:
 * time 100 and inc 2 give "new BsonTimestamp(100, 2)".
 */
package unnamed;

import org.bson.types.BSONTimestamp;

class TimestampConverter2 extends ScalarEncoder {
	final ShellValueAdapter owner;
	
	TimestampConverter2(ShellValueAdapter outer) {
		owner = outer;
	}
	
	@Override
	public void translate(Object item, StringBuilder sb, ProjectionStyle style) {
		final BSONTimestamp ts = (BSONTimestamp)item;
		owner.addImport("MongoDB.Bson");
		append(sb, "new BsonTimestamp(" + ts.getTime() + ", " + ts.getInc() + ")");
	}
}
