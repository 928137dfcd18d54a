/*
 * Writes a JavaScript code value as a JSON string, with double quotes in the code text escaped.
 */
package unnamed;

import org.bson.types.Code;

class JsonCodeWriter extends ScalarEncoder {
    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        Code code = (Code) value;
        append(builder, "\"");
        append(builder, StringEscapers.DOUBLE_QUOTE_ESCAPER.escape(code.getCode()));
        append(builder, "\"");
    }
}
