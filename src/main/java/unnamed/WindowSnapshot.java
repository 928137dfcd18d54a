/*
 * Holder for a copy of a ColumnWindow, filled by PagedColumns.saveWindow and read back by
 * restoreWindow.
 */
package unnamed;

public class WindowSnapshot {
    ColumnWindow window;

    WindowSnapshot() {
    }
}
