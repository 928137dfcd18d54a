package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * Content is rebuilt wholesale through reindex. There is no incremental update.
 */
public interface SearchIndex {

    /**
     * Indexes a collection of entries, each mapping an item to its collection of strings.
     */
    void reindex(Collection items);

    List search(Collection terms);

}
