/*
 * Holds one query as a target collection, an ordered method-call chain and its SQL and MongoDB
 * shell texts. equals and hashCode both use all four fields, so two queries built from equal parts
 * compare equal and hash alike.
 */
package unnamed;

import java.util.List;

public class SqlQuery2 {

    private final String collection;

    /**
     * This is an ordered list, so chain equality depends on element order and on each element's
     * own equals.
     */
    private final List methodCallChain;

    private final String sqlQueryText;

    private final String mongoDBQueryText;

    /**
     * There are no null checks, but equals and hashCode dereference every field, so all four
     * arguments must be non-null. The list is stored as given.
     */
    public SqlQuery2(String collection, List methodCallChain, String sqlQueryText, String mongoDBQueryText) {
        this.collection = collection;
        this.methodCallChain = methodCallChain;
        this.sqlQueryText = sqlQueryText;
        this.mongoDBQueryText = mongoDBQueryText;
    }

    public String getCollection() {
        return collection;
    }

    public List getMethodCallChain() {
        return methodCallChain;
    }

    public String getSqlQueryText() {
        return sqlQueryText;
    }

    public String getMongoDBQueryText() {
        return mongoDBQueryText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        SqlQuery2 that = (SqlQuery2) o;

        if (!collection.equals(that.collection)) {
            return false;
        }

        if (!methodCallChain.equals(that.methodCallChain)) {
            return false;
        }

        if (!sqlQueryText.equals(that.sqlQueryText)) {
            return false;
        }
        return mongoDBQueryText.equals(that.mongoDBQueryText);
    }

    @Override
    public int hashCode() {
        // Fields are combined with the usual multiplier 31 in the same order equals compares them,
        // keeping equal queries at equal hashes.
        int result = collection.hashCode();
        result = 31 * result + methodCallChain.hashCode();
        result = 31 * result + sqlQueryText.hashCode();
        result = 31 * result + mongoDBQueryText.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SqlQuery{" +
                "collection='" + collection + '\'' +
                ", methodCallChain=" + methodCallChain +
                ", sqlQueryText='" + sqlQueryText + '\'' +
                ", mongoDBQueryText='" + mongoDBQueryText + '\'' +
                '}';
    }

}
