package unnamed;

import java.util.Deque;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Text;

/**
 * Implements an undo and redo function for an instance of {@link Text}.
 */
public class UndoRedoManager {

	/**
	 * The manager stays alive only through the listeners it registers on the text widget.
	 */
	public static void install(Text text) {
		new UndoRedoManager(text);
	}

	/** All changes that occurred within this window will be merged for undo. */
	private final int mergeWindowMillis = 1000;
	/** The maximum number of snapshots to store for undo/redo. */
	private final int maxHistorySize = 100;
	/** The {@link Text} object this manager belongs to. */
	private Text text = null;
	/** The undo history. */
	private Deque undoStack = new LinkedList();
	/** The redo history. */
	private Deque redoStack = new LinkedList();
	/**
	 * Flag indicating a programmatic change that we don't need to store
	 * for undo (e.g. setting text, undo/redo etc.)
	 */
	private boolean applyingProgrammaticText = false;

	/**
	 * Private: instances are created only through install.
	 */
	private UndoRedoManager(Text text) {
		this.text = text;
		initListeners();
	}

	/**
	 * Hook up the relevant event handlers
	 */
	private void initListeners() {
		addVerifyListener();
		addKeyListener();
	}

	/**
	 * Add a {@link VerifyListener} to save a new undo snapshot before
	 * any modifications to the text.
	 */
	private void addVerifyListener() {
		// Verify events fire before the change is applied, so the snapshot holds the text as it
		// was before the edit.
		text.addVerifyListener(e -> {
			if (!applyingProgrammaticText) {
				recordSnapshot();
			}
		});
	}

	/**
	 * Snapshot the current state of the text into the undo history,
	 * and drop the redo queue.
	 */
	private void recordSnapshot() {
		// Each edit snapshot is mergeable. Starting a new edit discards the redo history.
		undoStack.addLast(createSnapshot(true));
		trimHistory();
		redoStack.clear();
	}

	/**
	 * To avoid storing an infinite history, drop some old values.
	 */
	private void trimHistory() {
		// The oldest snapshots are dropped first, so at most maxHistorySize undo steps are kept.
		while (undoStack.size() > maxHistorySize) {
			undoStack.removeFirst();
		}
	}

	/**
	 * Add a {@link KeyListener} to trigger undo and redo.
	 */
	private void addKeyListener() {
		text.addKeyListener(new UndoKeyListener(this));
	}

	/**
	 * Undo the last change.
	 */
	final void performUndo() {
		// An empty history makes undo a no-op.
		if (undoStack.isEmpty()) {
			return;
		}
		// The current text goes onto the redo stack before it is replaced. That snapshot is never
		// merged.
		redoStack.addLast(createSnapshot(false));
		restoreSnapshot(popUndoSnapshot());
	}

	/**
	 * Redo the last undone change.
	 */
	final void performRedo() {
		if (redoStack.isEmpty()) {
			return;
		}
		// The snapshot pushed here is not mergeable, so a later undo never jumps past this redo.
		undoStack.addLast(createSnapshot(false));
		restoreSnapshot((UndoSnapshot) redoStack.removeLast());
	}

	/**
	 * Set the text but stops snapshots from being stored.
	 */
	private void setTextQuietly(String value) {
		applyingProgrammaticText = true;
		// The finally block resets the flag even if setText throws, so later user edits are still
		// recorded.
		try {
			text.setText(value);
		} finally {
			applyingProgrammaticText = false;
		}
	}

	/**
	 * Set the text at the start of an undo/redo history.
	 * 
	 * @param value
	 */
	public void setTextAndClearHistory(String value) {
		undoStack.clear();
		redoStack.clear();
		setTextQuietly(value);
	}

	/**
	 * Step back one undo snapshot, but if the snapshot's merge time period
	 * is still active and there exists an earlier snapshot 
	 * skip back as many as possible.
	 */
	UndoSnapshot popUndoSnapshot() {
		// Every earlier snapshot within 1000 ms of the top one is dropped, and the oldest is
		// returned. Example: edits at 0, 300 and 700 ms all undo to the state at 0 ms.
		UndoSnapshot snap = (UndoSnapshot) undoStack.removeLast();
		UndoSnapshot last = snap;
		while (!undoStack.isEmpty() && snap.canMerge((UndoSnapshot) undoStack.getLast())) {
			last = (UndoSnapshot) undoStack.removeLast();
		}
		return last;
	}

	/**
	 * Take a snapshot of the current editor. 
	 */
	private UndoSnapshot createSnapshot(boolean mergeable) {
		return new UndoSnapshot(this, text.getText(), text.getCaretPosition(), mergeable);
	}

	/**
	 * Set the text and cursor position to the given 
	 * {@link UndoSnapshot}
	 */
	private void restoreSnapshot(UndoSnapshot snap) {
		setTextQuietly(snap.text);
		// Restores the caret only. Any selection range is not kept.
		text.setSelection(snap.caretPosition);
	}
}
