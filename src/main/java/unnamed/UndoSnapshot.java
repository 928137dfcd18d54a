package unnamed;

import java.util.Date;

/**
 * A previous value of the edited text.
 */
class UndoSnapshot {

	/* Time in millis at which this snapshot was taken. */
	private long timestamp;
	/* The value of the edited string at this snapshot. */
	public String text;
	/* The cursor position at this snapshot. */
	public int caretPosition;
	/* If true, this snapshot may be merged with earlier ones on undo. */
	private boolean mergeable;
	final UndoRedoManager manager;

	public UndoSnapshot(UndoRedoManager undoRedoManager, String text, int caretPosition, boolean mergeable) {
		manager = undoRedoManager;
		this.timestamp = new Date().getTime();
		this.text = text;
		this.caretPosition = caretPosition;
		this.mergeable = mergeable;
	}

	/**
	 * A {@link UndoSnapshot} can be merged with this value if it was
	 * taken within a certain amount of milliseconds of this one.
	 */
	public boolean canMerge(UndoSnapshot previousValue) {
		if (!mergeable) {
			return false;
		}
		// The time gap is taken as an absolute value. Example: snapshots taken at 1000 and 1999 ms
		// merge, but 1000 and 2000 ms do not.
		if (Math.abs(timestamp - previousValue.timestamp) < 1000L) {
			return true;
		}
		return false;
	}
}
