/*
 * Exposes the system clipboard, reached through the SWT Display held in data, as a document source
 * for import and export descriptions. readClipboard fetches the text once on the display thread
 * and caches it in clipboardText, so getReader and getSize see the same string after the first
 * successful read. A null display or a clipboard without text yields null, which getReader and
 * getSize turn into exceptions.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import lombok.SneakyThrows;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

public final class ClipboardTarget extends DocumentSource {

	/**
	 * Filled by the first successful read and never cleared; it stays null while the clipboard
	 * holds no string, so later calls try again.
	 */
	private String clipboardText = null;

	@Override
	public void describe(final StringBuilder sb) {
		sb.append("Save to clipboard\n");
	}

	@Override
	public void describeImport(final StringBuilder sb) {
		sb.append("\tImport from clipboard.\n");
	}

	protected ClipboardTarget(final Display display) {
		super(display);
	}

	public static ClipboardTarget create(final Display display) {
		return new ClipboardTarget(display);
	}

	/**
	 * Clipboard access is wrapped in Display.syncExec, which runs the lambda on the display thread
	 * and blocks until it ends.
	 */
	public String readClipboard() {
		if (data == null) {
			return null;
		} else if (clipboardText != null) {
			return clipboardText;
		} else {
			((Display) data).syncExec(() -> {
				Clipboard clipboard = null;
				try {
					final TextTransfer transfer = TextTransfer.getInstance();
					clipboard = new Clipboard((Display) data);
					final Object contents = clipboard.getContents(transfer);
					// Non-string contents leave the cache null, so this call returns null and the
					// next call reads the clipboard again.
					if (contents == null || !(contents instanceof String))
						return;
					clipboardText = (String) contents;
				} catch (final Throwable e) {
					Logger.error(e);
				} finally {
					// Disposal has its own try, so a failure there is only logged and does not
					// discard text already cached.
					try {
						if (clipboard != null)
							clipboard.dispose();
					} catch (final Throwable e) {
						Logger.warn(e);
					}
				}
			});

			// syncExec has returned by now, so this is the freshly cached text or still null.
			return clipboardText;
		}
	}

	@Override
	public String toString() {
		return "Clipboard";
	}

	@Override
	@SneakyThrows
	public Reader getReader() {
		final String cb = readClipboard();
		if (cb == null)
			throw new IOException("no data found in clipboard");
		return new StringReader(cb);
	}

	@Override
	public long getSize() {
		final String cb = readClipboard();
		if (cb == null)
			throw new RuntimeException("no data found in clipboard");
		// The size is the string's UTF-16 char count, not a byte count.
		return cb.length();
	}

}
