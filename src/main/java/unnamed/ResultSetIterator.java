/*
 * Iterates a JDBC result set row by row, turning each row into an array of ColumnValue that
 * carries the column's JDBC type, raw object and null flag. It reads one row ahead: the
 * constructor calls next once, and each readRow copies the current row and then advances, so
 * hasNext tells whether a row is waiting. close, hasNext and readRow share the instance lock.
 * close releases the optional statement and the set, and stream and readAll both close the
 * iterator when they finish.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.pmw.tinylog.Logger;

public class ResultSetIterator implements AutoCloseable, Iterator<ColumnValue[]>
{
    private final Statement       statement;
    private final ResultSet       resultSet;
    private final ResultSetMetaData metaData;
    private final int             columnCount;
    private final List            rows;
    private final JdbcType[]      columnTypes;
    private boolean hasNext;

    public ResultSetIterator(Statement statement, ResultSet resultSet)
    {
        this.statement = statement;
        this.resultSet = Objects.requireNonNull(resultSet);
        try {
            // Reads ahead at once, so an empty result reports hasNext false from the start.
            hasNext = resultSet.next();
            metaData = resultSet.getMetaData();
            columnCount = metaData.getColumnCount();
            // A reusable buffer sized to the column count; readRow clears it for every row.
            rows = new ArrayList(columnCount);
            // JDBC columns are 1-based, so the range runs from 1 to columnCount; a type that
            // cannot be read leaves null in that slot.
            this.columnTypes = IntStream.range(1, columnCount + 1).boxed()
                                        .map(i -> {
                                            try {
                                                return JdbcType.fromCode(metaData.getColumnType(i));
                                            } catch (SQLException e) {
                                                return null;
                                            }
                                        })
                                        .toArray(JdbcType[]::new);
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    public ResultSetIterator(ResultSet resultSet)
    {
        this(null, resultSet);
    }

    @Override
    public synchronized void close()
    {
        // Cleared first, so readers stop even if closing fails; each close failure is only logged.
        hasNext = false;
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                Logger.warn(e);
            }
        }
        try {
            resultSet.close();
        } catch (SQLException e) {
            Logger.warn(e);
        }
    }

    @Override
    public synchronized boolean hasNext()
    {
        return hasNext;
    }

    public synchronized ColumnValue[] readRow()
    {
        rows.clear();
        try {
            for (int i = 0; i < columnCount; i++) {
                // wasNull must be read right after getObject, because it refers to the last value
                // fetched.
                Object value = resultSet.getObject(i + 1);
                boolean wasNull = resultSet.wasNull();

                rows.add(new ColumnValue(columnTypes[i], value, wasNull));
            }
            // Advances only after copying the row, which keeps the one-row lookahead.
            hasNext = resultSet.next();
        } catch (SQLException e) {
            Logger.warn(e);
            // After a read error no more rows are offered, and the SQL error surfaces as an
            // unchecked QueryExecutionException.
            hasNext = false;
            throw new QueryExecutionException(ErrorDetails.describe(e), e);
        }
        //noinspection SuspiciousToArrayCall
        return (ColumnValue[])rows.toArray(new ColumnValue[columnCount]);
    }

    public Stream<ColumnValue[]> stream()
    {
        // Closing the stream closes the iterator, so try-with-resources on the stream releases the
        // result set; any close error is logged, not thrown.
        return StreamSupport
            .stream(Spliterators.spliteratorUnknownSize(this, Spliterator.ORDERED | Spliterator.IMMUTABLE), false)
            .onClose(() -> {
                try {
                    close();
                } catch (final Exception e) {
                    Logger.warn(e);
                }
            });
    }

    public static List readAll(final ResultSet set)
    {
        // Drains every row into a list of arrays and closes the set even when reading fails; no
        // statement is involved, so only the set is closed.
        try (final ResultSetIterator iterator = new ResultSetIterator(set)) {
            return Lists.newArrayList(iterator);
        }
    }

    @Override
    public ColumnValue[] next()
    {
        return readRow();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
