package unnamed;

/**
 * Various ways in which a connection can be created.
 */
public enum ConnectMode3 {
    /**
     * Passed to startConnection to choose how the connection is made.
     */
    CONNECT,
    TEST_CONNECTION,
    QUICK_CONNECT,
    DIRECT_CONNECT,
    TEMP_CONNECTION,
}
