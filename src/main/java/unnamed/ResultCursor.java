/*
 * Each next or nextResult call takes one row from the wrapped iterator and converts it with
 * BsonConverter.toResult using the stored options. hasNext and close go straight to the source,
 * and both constructor arguments must be non-null.
 */
package unnamed;

import java.util.Objects;

/**
 * Adapts a ResultIterator into results converted with the given options.
 */
public class ResultCursor implements ResultIterator
{
    private final ResultIterator source;
    private final QueryOptions converter;
    
    public ResultCursor(ResultIterator aSource, QueryOptions aConverter)
    {
        source = Objects.requireNonNull(aSource);
        converter = Objects.requireNonNull(aConverter);
    }
    
    @Override
    public boolean hasNext()
    {
        return source.hasNext();
    }
    
    public DocumentNode nextResult()
    {
        return BsonConverter.toResult((Row) source.next(), converter);
    }
    
    @Override
    public void close()
    {
        source.close();
    }

    @Override
    public Object next()
    {
        return nextResult();
    }
}
