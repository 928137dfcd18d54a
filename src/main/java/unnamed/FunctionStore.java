/*
 * Contract for storing, reading, listing, renaming and deleting named functions per database over
 * a ServerConnection. Apart from saveFunction and getCollectionName, the operations report through
 * callbacks: a result consumer or Runnable plus an error consumer. The default methods map
 * single-name or unconditional calls onto the list and overwrite-check forms.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

public interface FunctionStore {

    public void listFunctions(ServerConnection in, String dbname, BiConsumer callback, Consumer<Throwable> errorCallback);

    public void loadFunction(ServerConnection in, String dbname, String name, Consumer callback, Consumer<Throwable> errorCallback);

    public void loadFunctions(ServerConnection in, String dbname, List names, Consumer callback, Consumer<Throwable> errorCallback);

    public void functionExists(ServerConnection in, String dbname, String name, Consumer callback, Consumer<Throwable>
            errorCallback);

    public void removeFunctions(ServerConnection in, String dbname, List names, Runnable callback, Consumer<Throwable>
            errorCallback);

    void saveFunctionAsync(ServerConnection in, String dbname, String name, String code, Supplier overwriteCheck, Consumer callback, Consumer<Throwable> errorCallback);

    /**
     * Synchronous form that returns whether the function was written; DefaultTheme's asynchronous
     * save runs this inside its task.
     */
    boolean saveFunction(ServerConnection in, String dbname, String name, String code, Supplier overwriteCheck);

    /**
     * A null overwriteCheck means no prompt; DefaultTheme then overwrites any existing function.
     */
    default void saveFunctionAlways(ServerConnection in, String dbname, String name, String code, Consumer callback, Consumer<Throwable> errorCallback) {
        saveFunctionAsync(in, dbname, name, code, null, callback, errorCallback);
    }

    /**
     * Wraps the name in a one-element list, so the callbacks behave as for removeFunctions.
     */
    default void removeFunction(ServerConnection in, String dbname, String name, Runnable callback, Consumer<Throwable> errorCallback) {
        removeFunctions(in, dbname, Arrays.asList(name), callback, errorCallback);
    }

    /**
     * In DefaultTheme this copies the function to copyTo and then deletes copyFrom.
     */
    void renameFunction(ServerConnection in, String dbname, String copyFrom, String copyTo, Supplier overwriteCheck, Consumer callback, Consumer<Throwable> errorCallback);

    public String getCollectionName();
}
