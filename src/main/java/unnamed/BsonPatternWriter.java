/*
 * Renders a Pattern as new BsonRegularExpression(...) with the quoted pattern source, recording
 * the MongoDB.Bson import.
 */
package unnamed;

import java.util.regex.Pattern;

class BsonPatternWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonPatternWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Pattern pattern = (Pattern) value;
    generator.addImport("MongoDB.Bson");
    // The quoted flag string, built by RegexFlags.toFlagString, is added as a second argument only
    // when the pattern has flags set.
    append(builder, "new BsonRegularExpression(" + generator.quote(pattern.pattern())
        + (pattern.flags() != 0 ? ", " + generator.quote(RegexFlags.toFlagString(pattern.flags())) : "")
        + ")");
  }
}
