/*
 * Command-line options for the mongo tools. Each constant holds its flag text and whether a value
 * follows it.
 */
package unnamed;

public enum ToolOption
{
    WRITECONCERN("writeConcern", true),

    DATABASE("db", true),
    COLLECTION("collection", true),

    QUERY("query", true),
    QUERYFILE("queryFile", true),
    READPREFERENCE("readPreference", true),
    FORCETABLESCAN("forceTableScan", false),
    OUT("out", true),
    GZIP("gzip", false),
    REPAIR("repair", false),

    ARCHIVE("archive", true),
    DUMPDBUSERSANDROLES("dumpDbUsersAndRoles", false),
    EXCLUDECOLLECTION("excludeCollection", true),
    EXCLUDECOLLECTIONSWITHPREFIX("excludeCollectionsWithPrefix", true),

    OPLOG("oplog", false),

    NUMPARALLELCOLLECTIONS("numParallelCollections", true),
    ;

    public final String argument;

    public final boolean takesValue;

    /**
     * The flag is built by adding "--" to the name. For example, OUT gives "--out" with a value,
     * and GZIP gives "--gzip" with none.
     */
    ToolOption( final String name, final boolean takesValue )
    {
        this.argument = "--" + name;
        this.takesValue=takesValue;
    }

    /**
     * Returns the flag, so joining a ToolOption into a string yields the "--" form directly.
     */
    public String toString()
    {
        return this.argument;
    }
}
