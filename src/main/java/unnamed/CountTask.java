/*
 * Counts a cursor's documents as a database task and closes the cursor; the number goes into a
 * one-element array that a callback task can read later.
 */
package unnamed;

import com.mongodb.DBCursor;

class CountTask extends DbTask {
    final long[] count;
    final DBCursor cursor;
    final DefaultDispatcher owner;

    CountTask(DefaultDispatcher owner, long[] count, DBCursor cursor) {
        this.owner = owner;
        this.count = count;
        this.cursor = cursor;
    }

    @Override
    public void execute() {
        count[0] = cursor.size();
        cursor.close();
    }
}
