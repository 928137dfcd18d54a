package unnamed;

import java.util.function.Function;

/**
 * A helper interface to pass a reader function together with its matching writer function.
 */
public interface ReaderWriterPair
{
    /**
     * Both are raw Functions, so callers cast inputs and outputs themselves.
     */
    abstract Function getReader();
    abstract Function getWriter();
}
