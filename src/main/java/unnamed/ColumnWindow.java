/*
 * Tracks which slice of a row of columnCount columns is shown, as a half-open range from start to
 * end. Every mutator sets a tentative start or end and then calls update, which clamps the range,
 * snaps it to either edge when within margin columns of it, and keeps it about a page wide.
 * getLeftHidden and getRightHidden report how many columns are cut off on each side.
 */
package unnamed;

public final class ColumnWindow {
    private final int pageSize;
    private final int margin;
    private final int columnCount;
    private int start;
    private int end;

    public ColumnWindow() {
        this.margin = 1;
        this.pageSize = 1;
        this.columnCount = 1;
        this.update();
    }

    /**
     * Column count is at least 1; page size is at least 1, and both page size and margin are
     * capped at the given column count.
     */
    public ColumnWindow(int pageSize, int margin, int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        this.pageSize = Math.min(columnCount, Math.max(1, pageSize));
        this.margin = Math.min(columnCount, Math.max(0, margin));
        this.update();
    }

    public ColumnWindow(ColumnWindow other) {
        this.columnCount = other.columnCount;
        this.pageSize = other.pageSize;
        this.margin = other.margin;
        // The sizes are copied first because copyFrom clamps against them.
        this.copyFrom(other);
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    // keeps the window inside the columns and snaps it to an edge when within the margin
    private void update() {
        this.clampRange();
        // Pulls start back so that a full page still fits before the last column.
        if (this.start > this.columnCount - this.pageSize) {
            this.start = this.columnCount - this.pageSize;
        }

        if (this.end < this.pageSize) {
            this.end = this.pageSize;
        }

        // Example with 10 columns, page 4 and margin 2: setStart(5) gives 5 to 9; 9 plus 2 reaches
        // 10, so end snaps to 10 and the window becomes 5 to 10, five columns wide.
        if (this.start - this.margin <= 0) {
            this.start = 0;
        }

        if (this.end + this.margin >= this.columnCount) {
            this.end = this.columnCount;
        }

        // A window still narrower than a page grows by one column, to the left unless it already
        // starts at column 0.
        if (this.end - this.start < this.pageSize) {
            if (this.start > 0) {
                --this.start;
            } else {
                ++this.end;
            }
        }

        this.clampRange();
    }

    private void clampRange() {
        this.start = Math.max(0, Math.min(this.columnCount - 1, this.start));
        this.end = Math.max(1, Math.min(this.columnCount, this.end));
        // Clamping can leave start past end, for example start 5 and end 3, so the two are swapped
        // to keep start no greater than end.
        if (this.start > this.end) {
            int previousStart = this.start;
            this.start = this.end;
            this.end = previousStart;
        }

    }

    public int getLength() {
        return this.end - this.start;
    }

    public boolean hasLeftHidden() {
        return this.getLeftHidden() > 0;
    }

    public boolean hasRightHidden() {
        return this.getRightHidden() > 0;
    }

    public int getLeftHidden() {
        return this.getStart();
    }

    public int getRightHidden() {
        return this.columnCount - this.getEnd();
    }

    public void shiftRight() {
        // Moves by half a page rounded up, e.g. 3 columns for a page of 5, and never past the last
        // column.
        this.end = Math.min(this.columnCount, this.end + (int) Math.ceil((double) this.pageSize / 2.0D));
        this.start = this.end - this.pageSize;
        this.update();
    }

    public void shiftLeft() {
        this.start = Math.max(0, this.start - (int) Math.ceil((double) this.pageSize / 2.0D));
        this.end = this.start + this.pageSize;
        this.update();
    }

    public void centerOn(int index) {
        this.setStart(index - this.pageSize / 2);
    }

    public void setStart(int start) {
        this.start = start;
        this.end = this.start + this.pageSize;
        this.update();
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void copyFrom(ColumnWindow other) {
        this.start = Math.min(this.columnCount - this.pageSize, other.start);
        this.end = Math.min(this.columnCount, other.end);
        this.update();
    }
}
