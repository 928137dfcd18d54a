/*
 * Abstract holder for connection settings read from a file, together with the file version, that
 * builds the resulting ConfigProvider.
 */
package unnamed;

public abstract class BaseConnectionSettings {
    protected int fileVersion = 0;

    public abstract ConfigProvider buildConnection();
}
