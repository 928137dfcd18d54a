package unnamed;

import com.mongodb.DBObject;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Exports documents as formatted text (JSON in the chosen format and copy options) to a file; the
 * file counterpart of ClipboardTextExporter.
 */
public class ExportTaskBase extends DocumentRetriever implements TextOutput {

  protected final String filePath;
  final TypeMapper renderer;
  private final TextSink textSink;
  private Writer writer;

  public ExportTaskBase(ServerConnection in, QueryDetails query, String filePath, ImportFormat format,
      CopyOptions options, RetrieverCallback listener) {
    super(in, query, listener);
    this.sinkDocuments = false;
    this.countTotal = true;
    this.filePath = filePath;
    // The export format selects the type mapper that renders each document's values.
    this.renderer = idFormatter.getTypeMapperFor(format);
    // The text sink writes through this object's write and newLine methods.
    this.textSink = new TextSink(options, this);
  }

  /**
   * Opens the target file (UTF-8). Returns false, after telling the listener, when it cannot be
   * created.
   */
  protected boolean prepareExport() {
    // The file is opened lazily, on the first document, and only once; later calls reuse the
    // writer.
    if (writer != null) {
      return true;
    }
    try {
      // a database or server export writes to database/collection.json below the target folder
      java.io.File dirs = new java.io.File(filePath).getAbsoluteFile().getParentFile();
      // The parent directories are created first, because FileOutputStream fails if they are
      // missing. Failures of mkdirs surface as that IOException.
      if (dirs != null) {
        dirs.mkdirs();
      }
      // An existing file is truncated and overwritten.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8));
      return true;
    } catch (IOException e) {
      // The listener is told here. The caller then throws as well.
      listener.onError(sink, new RetrieverException("Couldn't open '" + filePath + "' for writing", e, false), true);
      return false;
    }
  }

  @Override
  public void write(String text) throws IOException {
    // write and newLine rely on prepareExport having opened the writer; before that it is null.
    writer.write(text);
  }

  @Override
  public void newLine() throws IOException {
    // Lines always end in '\n', whatever the platform separator is.
    writer.write('\n');
  }

  @Override
  protected void handleDocument(DocumentNode node, DBObject dbo) {
    if (!prepareExport()) {
      throw new RetrieverException("Couldn't open '" + filePath + "' for writing");
    }
    try {
      textSink.writeDocument(renderer.mapType(node));
    } catch (Exception e) {
      throw new RetrieverException("Couldn't write to '" + filePath + "'", e, false);
    }
  }

  @Override
  protected void dispose() {
    // The cursor is closed even when no document arrived and no file was opened.
    closeCursor();
    if (writer == null) {
      // With no documents, no file is created.
      return;
    }
    try {
      // the sink may still hold output, e.g. the closing bracket of an array
      textSink.flush();
      // The sink is flushed before closing so that buffered output, such as a closing bracket,
      // reaches the file.
      writer.close();
    } catch (IOException e) {
      throw new RetrieverException("Couldn't write to '" + filePath + "'", e, false);
    } finally {
      // The writer is cleared even when flushing or closing fails, so a second dispose does
      // nothing.
      writer = null;
    }
  }
}
