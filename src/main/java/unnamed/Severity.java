/*
 * Log severity levels, each carrying a numeric level from 0 to 10.
 */
package unnamed;

public enum Severity {
    NOLOG (0), NORMAL(1), WARNING(5), ERROR(10);

    public final int level;

    private Severity(int level) {
        this.level = level;
    }
}
