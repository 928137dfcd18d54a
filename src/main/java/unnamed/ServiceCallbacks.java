/*
 * Declares asynchronous, callback-based operations against a ServerConnection. Each takes a
 * Function mapper and success or failure handlers, and most also take StreamOptions. Results come
 * back through the handlers instead of return values. Implementers must supply the connect and
 * load methods and the two lookups, while the role, list and helper methods have defaults.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public interface ServiceCallbacks {
    void connectWithOptions(ServerConnection connection, String name, boolean primaryOption, boolean secondaryOption, Function mapper, Consumer callback);

    void connectWithCallback(ServerConnection connection, String database, Function mapper, Consumer<Throwable> callback, StreamOptions options);

    void loadWithCallback(ServerConnection connection, String state, DatabaseUser user, Function mapper, Consumer callback, StreamOptions options);

    void loadWithNamedCallback(ServerConnection connection, String dbName, DatabaseUser user, String name, Function mapper, Consumer callback, StreamOptions options);

    /**
     * The failure handler here is a ListCallback, while the role methods take a BiConsumer.
     */
    void loadListWithCallback(ServerConnection source, String dbName, List users, Consumer success, ListCallback failure, StreamOptions options);

    void loadListPairWithCallback(ServerConnection connection, List first, List second, Consumer<List<DatabaseUser>> success, ListCallback<List<DatabaseUser>, DatabaseUser, Throwable> failure, StreamOptions options);

    void loadMapWithCallback(ServerConnection connection, Map values, Consumer<List<DatabaseUser>> success, ListCallback<List<DatabaseUser>, DatabaseUser, Throwable> failure, StreamOptions options);

    String getStringFor(DatabaseUser user);

    /**
     * The failure handler here is a plain BiConsumer, and it receives the list of users together
     * with the Throwable.
     */
    void loadGranteesWithCallback(ServerConnection connection, Role role, boolean option, Consumer<List<DatabaseUser>> success, BiConsumer<List<DatabaseUser>, Throwable> failure, StreamOptions options);

    /**
     * Returns null rather than an empty list, so a caller using the default must handle null.
     */
    default List getDefaultList(ServerConnection connection) {
        return null;
    }

    /**
     * Returns null for any pair of arguments unless an implementation overrides it.
     */
    default String getDefaultString(String first, String second) {
        return null;
    }

    /**
     * Empty default: neither success nor failure is called, so a caller waiting on one of them is
     * never notified unless this is overridden.
     */
    default void addRoleWithCallback(ServerConnection connection, Role role, Consumer<Role> success, BiConsumer<Role, Throwable> failure, StreamOptions options) {
    }

    /**
     * Same as addRoleWithCallback: the default invokes neither callback.
     */
    default void updateRoleWithCallback(ServerConnection connection, Role role, Consumer<Role> success, BiConsumer<Role, Throwable> failure, StreamOptions options) {
    }

    /**
     * Also a no-op by default, which leaves both the success consumer and the ListCallback
     * uncalled.
     */
    default void applyList(ServerConnection connection, List values, Consumer success, ListCallback failure, StreamOptions options) {
    }

    DocumentNode getConnectionByName(String name);
}
