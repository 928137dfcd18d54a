/*
 * Immutable value holding a status flag and six strings, any of which may be null; equals,
 * hashCode and toString each cover all seven fields.
 */
package unnamed;

public class ShellStatus {

    private final boolean statusOk;
    private final String host;
    private final String process;
    private final String version;
    private final String state;
    private final String db;
    private final String user;

    public ShellStatus(boolean statusOk, String host, String process, String version, String state, String db, String user) {
        this.statusOk = statusOk;
        this.host = host;
        this.process = process;
        this.version = version;
        this.state = state;
        this.db = db;
        this.user = user;
    }

    public String getDb() {
        return db;
    }

    public String getHost() {
        return host;
    }

    public String getProcess() {
        return process;
    }

    public String getState() {
        return state;
    }

    public boolean isStatusOk() {
        return statusOk;
    }

    public String getVersion() {
        return version;
    }

    public String getUser() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a ShellStatus.
        if (o == null || getClass() != o.getClass()) return false;

        ShellStatus that = (ShellStatus) o;

        if (statusOk != that.statusOk) return false;
        // Each string compares null-safely: two nulls are equal, while a null and a value are not.
        if (db != null ? !db.equals(that.db) : that.db != null) return false;
        if (host != null ? !host.equals(that.host) : that.host != null) return false;
        if (process != null ? !process.equals(that.process) : that.process != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (user != null ? !user.equals(that.user) : that.user != null) return false;

        return true;
    }

    @Override
    public int hashCode() {

        // Starts at 1 or 0 for the flag and folds each field in as 31 * result plus its hash, with
        // null as 0; for example, statusOk true and all strings null give 31^6 = 887503681. Larger
        // sums wrap around in int arithmetic. Equal objects hash alike because equals uses the
        // same fields.
        int result = (statusOk ? 1 : 0);
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + (process != null ? process.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (db != null ? db.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes, and a null field prints as null.
        return "ShellStatus{" +
                "statusOk=" + statusOk +
                ", host='" + host + '\'' +
                ", process='" + process + '\'' +
                ", version='" + version + '\'' +
                ", state='" + state + '\'' +
                ", db='" + db + '\'' +
                ", user='" + user + '\'' +
                '}';
    }

}
