package unnamed;

import java.io.StringWriter;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports documents as a SQL script to the clipboard instead of a file.
 */
public class ClipboardExporter extends SqlFileExporter {

  protected final Shell shell;
  protected StringWriter text;

  public ClipboardExporter(ServerConnection in, QueryDetails query, SqlFormat settings, Shell shell,
      RetrieverCallback listener) {
    super(in, query, settings, "", listener);
    this.shell = shell;
  }

  @Override
  protected boolean open() {
    text = new StringWriter();
    writer = text;
    return true;
  }

  @Override
  protected void dispose() {
    closeCursor();
    // The cursor is closed even when open never ran; then there is no buffer and nothing to copy.
    if (text == null) {
      return;
    }
    // The text is taken before posting to the UI thread, so the task copies the finished script.
    String script = text.toString();
    Display display = shell.getDisplay();
    // the clipboard may only be used on the UI thread
    display.asyncExec(() -> {
      // An empty export leaves the clipboard as it was.
      if (!script.isEmpty()) {
        ClipboardUtil.copyText(script);
      }
    });
  }
}
