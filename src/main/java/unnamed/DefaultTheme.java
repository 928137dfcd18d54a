/*
 * Stores JavaScript functions as documents in a MongoDB collection, each keyed by _id with the
 * code in a value field. Each asynchronous method wraps its consumers in a callback object and
 * hands a task plus that callback to CommandRunner.startThread. The tasks call back into
 * getCollection2, readValue and saveFunction here. saveFunction validates code with checkSyntax,
 * which walks the parse tree with ErrorLineCollector, before any write.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.bson.types.Code;
import org.pmw.tinylog.Logger;

public class DefaultTheme implements FunctionStore {
    protected static final String VALUE_FIELD = "value";

    /**
     * Parses the code and returns the list of error messages, which is empty if the code is valid
     */
    protected List checkSyntax(String code) {
        List errors = new ArrayList();
        CommandFileContext parser = new CommandParser(code).getParser();
        ExpressionNode tree = parser.getExpression();
        // Only a top-level function expression is accepted; any other expression yields the hint
        // message, and the header added below is placed before it.
        if (!(tree instanceof FunctionExpressionNode)) {
            errors.add("Not a valid function expression. e.g. function (x, y) { return x+y; }");
        } else {
            // Line numbers are kept as strings in a set, so several error nodes on one line count
            // once.
            Set errorLineNumbers = new HashSet<>();
            ParseTreeWalker.DEFAULT.walk(new ErrorLineCollector(this,errorLineNumbers), tree);
            if(!errorLineNumbers.isEmpty()){
                int max = Math.min(MAX_ERROR_LINES, errorLineNumbers.size());
                List lines = new ArrayList(errorLineNumbers).subList(0, max);
                Collections.sort(lines);

                // The collector stops at MAX_ERROR_LINES distinct lines, so the trailing ellipsis
                // appears whenever that cap is reached, even if no further lines had errors.
                errors.add("Errors detected at line(s): "+String.join(", ", lines)+(lines.size()>=MAX_ERROR_LINES?"...":""));
            }
        }
        // The header is added whenever the parser counted syntax errors, even if no message was
        // produced above, so any non-empty result starts with it.
        if (parser.getNumberOfSyntaxErrors() > 0 || !errors.isEmpty()) {
            errors.add(0, "Invalid javascript code");
        }
        return errors;
    }


    protected DBCollection getCollection2(ServerConnection conn, String dbname) {
        // The connection's client must be a MongoClient; the collection comes from the legacy DB
        // API under getCollectionName().
        MongoClient client = (MongoClient) conn.getClient();
        return client.getDB(dbname).getCollection(getCollectionName());
    }

    /**
     * Returns the name of the collection containing system functions.
     * Defaults to "system.js".
     */
    @Override
    public String getCollectionName() {
        return "system.js";
    }

    @Override
    public void loadFunction(ServerConnection in, String dbname, String name, Consumer callback, Consumer<Throwable> errorCallback) {
        // The same callback object is both the task's result sink and the third argument to
        // startThread; the other asynchronous methods follow this pattern.
        ResultCallback cb = new ResultCallback(callback, errorCallback);
        CommandRunner.startThread(new GetFunctionTask(this, in, dbname, name, cb), null, cb);
    }

    @Override
    public void loadFunctions(ServerConnection in, String dbname, List names, Consumer callback, Consumer<Throwable> errorCallback) {
        ResultCallback cb = new ResultCallback(callback, errorCallback);
        CommandRunner.startThread(new GetFunctionsTask(this, in, dbname, names, cb), null, cb);
    }


    final String readValue(DBObject f) {
        Object o = f.get("value");
        Logger.debug("Object type is: {0}", o.getClass());
        // Values stored as BSON Code yield their source text; any other type is turned into its
        // string form.
        return ((o instanceof Code) ? ((Code) o).getCode() : o.toString());
    }

    @Override
    public void removeFunctions(ServerConnection in, String dbname, List names, Runnable callback, Consumer<Throwable> errorCallback) {
        DeleteCallback cb = new DeleteCallback(callback, errorCallback);
        CommandRunner.startThread(new DeleteFunctionsTask(this, in, dbname, names, cb), null, cb);
    }

    @Override
    public void listFunctions(ServerConnection in, String dbname, BiConsumer callback, Consumer<Throwable> errorCallback) {
        FunctionListCallback cb = new FunctionListCallback(callback, errorCallback);
        CommandRunner.startThread(new ListFunctionIdsTask(this, in, dbname, cb), null, cb);
    }


    @Override
    public void functionExists(ServerConnection in, String dbname, String id, Consumer callback, Consumer<Throwable> errorCallback) {
        ResultCallback cb = new ResultCallback(callback, errorCallback);
        CommandRunner.startThread(new FunctionExistsTask(this, in, dbname, id, cb), null, cb);
    }


    @Override
    public void saveFunctionAsync(ServerConnection in, String dbname, String id, String code, Supplier overwriteCheck, Consumer callback, Consumer<Throwable> errorCallback) {
        ResultCallback cb = new ResultCallback(callback, errorCallback);
        CommandRunner.startThread(new SaveFunctionTask(this, in, dbname, id, code, overwriteCheck, cb), null, cb);
    }


    @Override
    public boolean saveFunction(ServerConnection in, String dbname, String name, String code, Supplier overwriteCheck) {
        // Checks run in order: name, then syntax, and only then the database, so input that fails
        // either check is never written.
        if (name == null)
            throw new IllegalArgumentException("Function name cannot be null");
        // The code is wrapped as BSON Code, so readValue later takes its Code branch when loading
        // it.
        Code codeObj = new Code(code);
        List validationErrors = checkSyntax(code);
        if (!validationErrors.isEmpty())
            throw new IllegalArgumentException(String.join("\n\n", validationErrors));
        DBCollection coll = getCollection2(in, dbname);
        // With no overwrite check, the document is replaced whole by an upsert that creates or
        // overwrites without asking.
        if (overwriteCheck == null) {
            coll.update(new BasicDBObject("_id", name), new BasicDBObject("_id", name).append("value", codeObj), true, false);
            return true;
        } else {
            try {
                // Inserting first lets a duplicate _id signal that the name is taken.
                coll.insert(new BasicDBObject("_id", name).append("value", codeObj));
                return true;
            } catch (DuplicateKeyException ex) {
                // The supplier is asked only on a name clash; true updates just the value field,
                // while false leaves the stored function alone and returns false.
                if ((Boolean) overwriteCheck.get()) {
                    coll.update(new BasicDBObject("_id", name), new BasicDBObject("$set", new BasicDBObject("value", codeObj)), true, false);
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public void renameFunction(ServerConnection in, String dbname, String copyFrom, String copyTo, Supplier overwriteCheck, Consumer callback, Consumer<Throwable> errorCallback) {
        // Renaming is a copy followed by removal of the source, carried out by CopyFunctionTask.
        ResultCallback cb = new ResultCallback(callback, errorCallback);
        CommandRunner.startThread(new CopyFunctionTask(this, in, dbname, copyFrom, copyTo, overwriteCheck, cb), null, cb);
    }

    /**
     * Caps both how many error lines ErrorLineCollector records and how many checkSyntax lists.
     */
    public static final int MAX_ERROR_LINES = 3;
}
