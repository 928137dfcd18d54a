package unnamed;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Represents a SQL query result iterator.
 */
public interface ResultIterator extends AutoCloseable, Iterator {
    @Override
    void close();

    /**
     * Get the results as a stream.
     */
    default Stream stream() {
        return (Stream) StreamSupport.stream(
                Spliterators.spliteratorUnknownSize(this,
                        Spliterator.ORDERED | Spliterator.IMMUTABLE), false)
                .onClose(this::close);
    }

    /**
     * Get the results as a list.
     */
    default List toList() {
        // Reads every remaining element, then always closes the iterator, even if iteration fails.
        try {
            return Lists.newArrayList(this);
        } finally {
            close();
        }
    }
}
