/*
 * Contract for map-reduce operations: running and previewing jobs and checking sharding, with
 * results delivered through a listener or consumers. It also covers validating functions and
 * checking JSON syntax, building a query call list, and converting options to and from script
 * text.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public interface FormatProvider {
    void runMapReduce(ServerConnection connection, String database, String collection, String map, String reduce, Map options, MapReduceListener listener);
    void previewMapReduce(ServerConnection connection, String database, String collection, String map, Map options, MapReduceListener listener, boolean keepIds);
    void checkSharded(ServerConnection connection, String database, String collection,
                      Consumer result, Consumer error);

    String validateMapFunction(String mapFunction);
    String validateReduceFunction(String reduceFunction);
    String validateFinalizeFunction(String finalizeFunction);

    String checkSyntax(String queryString);

    /**
     * In DefaultFormat, the list holds MethodCallParams for find, then optional sort and limit.
     */
    List buildQuery(String query, String sort, int limit);

    String toJavaScript(Map options, Map mapFunctions);
    Map parseOptions(String source);
}
