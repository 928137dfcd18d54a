/*
 * Writes document texts one after another with separators taken from CopyOptions. In array mode it
 * writes "[" before the first document; before each later document it writes a comma (when commas
 * or array mode are on) and then a newline. flush ends the output and must be called after the
 * last document.
 */
package unnamed;

import java.io.IOException;

public class TextSink  {
    private final TextOutput writer;
    private boolean first;
    final CopyOptions options;


    public TextSink(CopyOptions options, TextOutput writer) {
        this.options = options;
        this.first = true;
        this.writer = writer;
    }

    /**
     * With asArray and two documents, this writes "[", newline, doc1, ",", newline, doc2; flush
     * then adds newline, "]", newline.
     */
    public void writeDocument(ColumnData data) throws IOException {
        if(first) {
            first = false;

            if (options.asArray)
            {
                writer.write("[");
                writer.newLine();
            }
        }
        else {
            if(options.commasBetweenDocuments || options.asArray)
                writer.write(",");

            writer.newLine();
        }

        writer.write(data.text);
    }

    public void flush() throws IOException {
        // If no document was written, flush writes nothing at all, not even a bracket.
        if(first) return;

        if(options.asArray)
        {
            writer.newLine();
            writer.write("]");
        }

        writer.newLine();
    }
}
