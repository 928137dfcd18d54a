/*
 * Adapts a ResultSetIterator into a ResultIterator of Row objects. Each next call reads one raw
 * row from the source and maps it through the connection, using the fixed schema and mapper.
 * hasNext and close go straight to the source.
 */
package unnamed;

import java.util.function.Function;

public class MappedRowIterator implements ResultIterator {
    final SqlConnectionImpl database;
    private final ResultSetIterator source;
    private final TableSchema       rowSchema;
    private final Function          rowMapper;

    public MappedRowIterator(
        SqlConnectionImpl database, ResultSetIterator source, TableSchema rowSchema,
        Function rowMapper
    )
    {
        this.database = database;
        this.source = source;
        this.rowSchema = rowSchema;
        this.rowMapper = rowMapper;
    }

    @Override
    public void close()
    {
        source.close();
    }

    @Override
    public boolean hasNext()
    {
        return source.hasNext();
    }

    public Row mapNextRow()
    {
        // Reading advances the source, so each call consumes exactly one row; call hasNext first,
        // as the source offers no guard of its own.
        return database.mapRow(rowSchema, source.readRow(), rowMapper);
    }

    @Override
    public Object next()
    {
        return mapNextRow();
    }
}
