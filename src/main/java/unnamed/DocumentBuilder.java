/*
 * Fluent builder for an inline text fragment. Each add call returns a builder so calls can chain,
 * and build yields a DocumentElement for DocumentWriter.addElement.
 */
package unnamed;

public interface DocumentBuilder {
    public DocumentBuilder addText(String val);

    public DocumentBuilder addEmphasis(String val);

    public DocumentBuilder addNumber(String val);

    public DocumentElement build();

    DocumentBuilder lineBreak();

    DocumentBuilder addStyle(SchemaNode schema);
}
