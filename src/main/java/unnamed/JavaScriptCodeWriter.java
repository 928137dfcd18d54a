/*
 * Writes a JavaScript code value as its raw code text, with no quotes and no escaping.
 */
package unnamed;

import org.bson.types.Code;

class JavaScriptCodeWriter extends ScalarEncoder {
    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        Code code = (Code) value;
        append(builder, code.getCode());
    }
}
