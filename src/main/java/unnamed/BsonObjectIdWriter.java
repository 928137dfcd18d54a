/*
 * Renders an ObjectId as a BsonObjectId built from a new ObjectId parsed from its quoted hex
 * string, recording the MongoDB.Bson import.
 */
package unnamed;

import org.bson.types.ObjectId;

class BsonObjectIdWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonObjectIdWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    ObjectId objectId = (ObjectId) value;
    generator.addImport("MongoDB.Bson");
    append(builder, "new BsonObjectId(new ObjectId(" + generator.quote(objectId.toHexString()) + "))");
  }
}
