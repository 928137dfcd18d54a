/*
 * Replaces SqlStatementFinder's parser lookup with canned queries. Each getQueryAtCursor call
 * ignores its offset and text, rebuilds a list of three SqlQuery2 samples and returns the one at
 * cursor. It then advances cursor modulo the list size, so successive calls cycle through the
 * samples in list order. The list is rebuilt on each call, so the crimes sample gets a fresh
 * random digit in its case_number filter. Each sample pairs a collection name and a chain of
 * MethodCallParams with matching SQL and MongoDB shell text.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.mongodb.BasicDBObjectBuilder;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.math3.random.MersenneTwister;
import org.apache.commons.math3.random.RandomGenerator;

public class SampleQueryProvider extends SqlStatementFinder {

    /**
     * Created once per provider and built without a seed argument, so the digits it yields can
     * differ between runs.
     */
    private final RandomGenerator random = new MersenneTwister();

    /**
     * This is the index of the next sample to return. It starts at 0 and stays below the list
     * size.
     */
    private int cursor;

    @Override
    public SqlQuery2 getQueryAtCursor(final int offset, String text) {
        // The index is captured before cursor advances. With cursor 2 and three samples, the call
        // returns the third sample and cursor wraps to 0.
        final int index = cursor;
        final List sampleQueries = buildSampleQueries();
        // The list always holds three entries, so the modulo never divides by zero.
        cursor = (cursor + 1) % sampleQueries.size();
        return (SqlQuery2) sampleQueries.get(index);
    }

    private List buildSampleQueries() {
        // nextInt(10) yields 0 to 9, for example "7". The same digit goes into the regex, the SQL
        // like pattern and the shell text, so all three describe one filter.
        final String number = String.valueOf(random.nextInt(10));
        // List order fixes the rotation order: a full housing find, then the filtered, sorted and
        // paged crimes query, then the housing $or query with a projection and a two-key sort.
        return Lists.newArrayList(
                new SqlQuery2("housing",
                        Lists.newArrayList(new MethodCallParams("find")),
                        "select *\nfrom housing;\n",
                        "db.housing.find();\n"),
                new SqlQuery2("crimes",
                        Lists.newArrayList(
                                new MethodCallParams("find", new BasicDBObject("case_number", Pattern.compile(".*" + number + ".*"))),
                                new MethodCallParams("sort", new BasicDBObject("location.description", -1)),
                                new MethodCallParams("limit", 1000d),
                                new MethodCallParams("skip", 25d)
                        ),
                        "select *\n" +
                                "from crimes\n" +
                                "where case_number like '%" + number + "%'\n" +
                                "order by \"location.description\" desc\n" +
                                "limit 1000\n" +
                                "skip 25\n",
                        "db.housing.find(\n" +
                                "  {\n" +
                                "    case_number: /.*" + number + ".*/\n" +
                                "  }\n" +
                                ").sort(\n" +
                                "  {\n" +
                                "    \"location.description\": -1\n" +
                                "  }\n" +
                                ").limit(1000).skip(25);\n"),
                new SqlQuery2("housing",
                        Lists.newArrayList(
                                new MethodCallParams("find",
                                        new BasicDBObject("$or", Lists.newArrayList(
                                                new BasicDBObject("zip_code", "60652"),
                                                new BasicDBObject("units", new BasicDBObject("$gt", 30))
                                        )),
                                        BasicDBObjectBuilder.start()
                                                .add("_id", -1).add("community_area.name", 1)
                                                .add("property", 1).add("units", 1)
                                                .get()),
                                new MethodCallParams("sort",
                                        BasicDBObjectBuilder.start()
                                                .add("community_area.name", 1).add("units", -1)
                                                .get())
                        ),
                        "select 'community_area.name', property, units\n" +
                                "from housing\n" +
                                "where zip_code = '60652'\n" +
                                "or units > 30\n" +
                                "order by 'community_area.name', units desc;\n",
                        "db.housing.find(\n" +
                                "  {\n" +
                                "    $or: [\n" +
                                "      { zip_code: '60652' },\n" +
                                "      { units: { $gt: 30 } }\n" +
                                "    ]\n" +
                                "  }\n" +
                                ").sort(\n" +
                                "  {\n" +
                                "    'community_area.name': 1.\n" +
                                "    units: -1\n" +
                                "  }\n" +
                                ");\n")
        );
    }
}
