/*
 * Implements open, save, save-as, copy and paste of a script on top of abstract hooks. Open and
 * paste first pass checkUnsavedChanges, which may save synchronously. Saving picks a path,
 * serializes on the caller's thread and then writes, either on a background thread or inline.
 * Saved, modified and path state change only after a hook reports success.
 */
package unnamed;

import java.util.concurrent.Callable;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Interface for an editor that is based on a file containing script
 * that can be saved, copied to the clipboard and so on.
 */
public interface ScriptEditor {
	public String getScriptPath();
	public void setScriptPath(String path);
	public boolean isPathAvailable();
	public void setSaved(boolean saved);
	public boolean isConfirmationRequired();
	public void setModified(boolean modified);
	public String getRecentPath();
	public String getNewScriptPath();
	public Boolean getConfirmation();
	public void reportError(String msg, Exception e);
	public boolean hasContent();
	public String loadScript(String path);
	public boolean applyScript(String path, String content);
	public String serializeScript();
	public boolean writeScript(String path, String content);

	default public void openScript() {

		if (! checkUnsavedChanges())
			return;
		String path = getRecentPath();
		if (path == null) return;

		// Loading and applying run off the caller's thread; null content aborts silently, and the
		// state flags change only when applyScript succeeds.
		Thread t = new NamedThread(() -> {
			try {
				String content = loadScript(path);
				if (content == null) return;
				boolean success = applyScript(path, content);
				if (success) {
					setSaved(true);
					setModified(false);
					setScriptPath(path);
				}
			} catch (Exception e) {
				reportError("Failed to open script", e);
			}
		}, "3T::openScript");
		t.start();
	}

	default public void save() {
		saveScript(getScriptPath(), true);
	}

	default public void saveAs() {
		// A null path makes saveScript ask getNewScriptPath for a location.
		saveScript(null, true);
	}

	default public void copyScript() {
		if (!hasContent()) return;
		String content = null;
		try {
			content = serializeScript();
		} catch (Exception e) {
			reportError("Failed to copy script", e);
			return;
		}
		// Display.getCurrent is null off the SWT UI thread, so copy and paste must be called on
		// it.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		TextTransfer textTransfer = TextTransfer.getInstance();
		clipboard.setContents(new Object[] { content }, new Transfer[] { textTransfer });
	}

	default public void pasteScript() {
		if (! checkUnsavedChanges())
			return;
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		Object o = clipboard.getContents(TextTransfer.getInstance());
		// Clipboard contents that are not text are ignored.
		if (! (o instanceof String))
			return;

		try {
			String content = (String) o;
			boolean success = applyScript(null, content);
			if (success) {
				// Pasted content has no file yet, so the script is marked unsaved with no path.
				setSaved(false);
				setModified(false);
				setScriptPath(null);
			}
		} catch (Exception e) {
			reportError("Failed to paste script", e);
		}
	}

	default boolean checkUnsavedChanges() {
		if (!isConfirmationRequired())
			return true;
		// null cancels the action, false discards the changes, and true saves synchronously so the
		// outcome is known before proceeding.
		Boolean saveChanges = getConfirmation();
		if (saveChanges == null) {
			return false;
		} else if (! saveChanges) {
			return true;
		}
		return saveScript(getScriptPath(), false);
	}

	default boolean saveScript(String curPath, boolean async) {

		if (!hasContent()) return false;
		String path = null;
		// The current path is reused only if isPathAvailable agrees; otherwise the user is asked,
		// and a null answer aborts.
		if (curPath != null && isPathAvailable()) {
			path = curPath;
		} else {
			path = getNewScriptPath();
			if (path == null)
				return false;
		}
		String content;
		try {
			content = serializeScript();
		} catch (Exception e) {
			reportError("Failed to serialize script", e);
			return false;
		}

		// path is reassigned above and so cannot be captured by the lambda; spath is the captured
		// copy.
		String spath = path;
		Callable<Boolean> r = () -> {
			if (content == null) return false;
			boolean success = writeScript(spath, content);
			if (success) {
				setSaved(true);
				setModified(false);
				setScriptPath(spath);
				return true;
			} else {
				return false;
			}
		};

		// In async mode this returns true at once, before writing; a write failure is seen only
		// through reportError or unchanged state.
		if (async) {
			Thread t = new NamedThread(() -> {
				try {
					r.call();
				} catch (Exception e) {
					reportError("Failed to save script", e);
				}
			}, "3T::saveScript");
			t.start();
			return true;
		}

		try {
			return r.call();
		} catch (Exception e) {
			reportError("Failed to save script", e);
			return false;
		}
	}
}
