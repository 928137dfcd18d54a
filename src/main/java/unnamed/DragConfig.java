package unnamed;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;

/**
 * Holds drag arguments so they can be replayed onto a rebuilt viewer.
 */
class DragConfig {
    /** Drag operations bit mask. */
    public final int operations;
    /** Drag transfers. */
    public final Transfer[] transfers;
    /** Drag adapter. */
    public final DragSourceAdapter adapter;

    /**
     * Create a new {@link DragConfig} instance.
     *
     * @param operations drag operations bit mask
     * @param transfers  drag transfers
     * @param adapter    drag adapter
     */
    public DragConfig(int operations, Transfer[] transfers, DragSourceAdapter adapter) {
        this.operations = operations;
        // The array is kept as given, so later changes by the caller are seen on replay.
        this.transfers = transfers;
        this.adapter = adapter;
    }

}
