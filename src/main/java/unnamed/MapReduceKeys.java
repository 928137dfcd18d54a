/*
 * String keys shared by the map-reduce options map and the command document. OUT_ACTION holds an
 * OutAction in the options map and is never written into the command.
 */
package unnamed;

public class MapReduceKeys {
    public static final String MAP_REDUCE = "mapReduce";
    public static final String MAP = "map";
    public static final String REDUCE = "reduce";
    public static final String FINALIZE = "finalize";
    public static final String SCOPE = "scope";
    public static final String QUERY = "query";
    public static final String SORT = "sort";
    public static final String LIMIT = "limit";
    public static final String OUT = "out";
    public static final String DB = "db";
    public static final String SHARDED = "sharded";
    public static final String NON_ATOMIC = "nonAtomic";

    public static final String INPUT_DB = "inputDB";
    public static final String OUT_ACTION = "outAction";

    /**
     * The private constructor keeps the class as a holder of constants only.
     */
    private MapReduceKeys(){};
}
