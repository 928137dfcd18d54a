package unnamed;

/**
 * Contains the reference count associated to a connection.
 */
class RefCountEntry {
    /**
     * Starts at 1 for the holder that created the entry.
     */
    int count;

    /**
     * Pinned connections are never closed by the counter.
     */
    boolean pinned;

    final ConnectionRefCounter owner;

    RefCountEntry(ConnectionRefCounter counter) {
        super();
        this.owner = counter;
        this.count = 1;
        this.pinned = false;
    }
}
