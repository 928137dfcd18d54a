/*
 * Renders each retrieved document as text, gathers it in a string buffer, and copies the whole
 * buffer to the clipboard when retrieval ends. The type mapper chosen from the import format turns
 * a document into columns. The TextSink formats those columns and writes back through this class's
 * write and newLine methods. dispose flushes the sink and posts the clipboard update to the UI
 * thread.
 */
package unnamed;

import com.mongodb.DBObject;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports documents as formatted text to the clipboard.
 */
public class ClipboardTextExporter extends DocumentRetriever implements TextOutput {

    StringBuilder buffer = new StringBuilder();
    protected final Shell shell;
    final TypeMapper renderer;
    private final TextSink textSink;

    /**
     * Creates a new ClipboardTextExporter instance, using the given opts to
     * format the text.
     */
    public ClipboardTextExporter(ServerConnection in, QueryDetails query, ImportFormat type, 
                                 CopyOptions opts, Shell shell, RetrieverCallback listener) {
        super(in, query, listener);
        this.sinkDocuments = false;
        this.shell = shell;
        this.countTotal = true;
        renderer = idFormatter.getTypeMapperFor(type);
        // The sink receives this instance as its output, so everything it formats lands in buffer.
        this.textSink = new TextSink(opts, this);
    }

    @Override
    public void write(String text) {
        buffer.append(text);
    }
    
    @Override
    public void newLine() {
        buffer.append('\n');
    }

    @Override
    protected void handleDocument(DocumentNode node, DBObject dbo) {
        try {
            ColumnData columns = renderer.mapType(node);
            textSink.writeDocument(columns);
        } catch (Exception e) {
            throw new RetrieverException("Couldn't build text for clipboard", e, false);
        }
    }
    
    @Override
    protected void dispose() {
        closeCursor();
        try {
            // Flushing first moves any text the sink still holds into buffer before the buffer is
            // read.
            textSink.flush();
            String csvText = buffer.toString();
            Display display = shell.getDisplay();
            // Runs asynchronously on the display thread, so failures there appear in an error
            // dialog rather than as a RetrieverException.
            display.asyncExec(() -> {
                Clipboard cb = null;
                try {
                    cb = new Clipboard(display);
                    TextTransfer textTransfer = TextTransfer.getInstance();
                    if (!csvText.isEmpty()) {
                        cb.setContents(new Object[]{csvText}, new Transfer[]{textTransfer});
                    }
                } catch (Throwable e) {
                    Dialogs.showError(shell, "Export Documents", "Couldn't export to clipboard", e);
                } finally {
                    if (cb != null) {
                        cb.dispose();
                    }
                }
            });
        } catch (Exception e) {
            throw new RetrieverException("Couldn't export to clipboard", e, false);
        }
    }
}
