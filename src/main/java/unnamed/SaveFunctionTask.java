/*
 * Runs DefaultTheme.saveFunction on behalf of saveFunctionAsync and passes its boolean outcome to
 * the ResultCallback.
 */
package unnamed;

import java.util.function.Supplier;

class SaveFunctionTask extends DbTask {
    final ServerConnection context;
    final String dbName;
    final String functionId;
    final String code;
    final Supplier overwriteCheck;
    final ResultCallback callback;
    final DefaultTheme store;

    SaveFunctionTask(DefaultTheme outer, ServerConnection in, String dbname, String id, String code, Supplier
            overwriteCheck, ResultCallback cb) {
        store = outer;
        this.context = in;
        this.dbName = dbname;
        this.functionId = id;
        this.code = code;
        this.overwriteCheck = overwriteCheck;
        this.callback = cb;
    }

    @Override
    public void execute() {
        // Validation failures and database errors thrown by saveFunction leave execute without
        // setting a result.
        boolean saved = store.saveFunction(context, dbName, functionId, code, overwriteCheck);
        callback.setResult(saved);
    }
}
