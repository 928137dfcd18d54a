/*
 * Holds an item's match counts and weight and orders results so that better matches sort first.
 */
package unnamed;

/**
 * A result with a rank and the original search item
 *
 */
public class SearchResult implements Comparable {
    public final double partialScore;
    public final int exactMatches;
    public final int matchWeight;
    public final Object item;

    public SearchResult(int exactMatches, double partialScore, Object item) {
        this(exactMatches, partialScore, 0, item);
    }
    public SearchResult(int exactMatches, double partialScore, int matchWeight, Object item) {
        this.exactMatches = exactMatches;
        this.partialScore = partialScore;
        this.item = item;
        this.matchWeight = matchWeight;
    }

    /**
     * For ordering items: returns -1 if the LHS argument has higher rank
     */
    public int compareRank(SearchResult other) {
        // Arguments are swapped in each comparison so higher values give a negative result and an
        // ascending sort lists best results first.
        int d = Integer.compare(other.exactMatches, exactMatches);
        if (d != 0) {
            return d;
        }
        // Weight breaks ties only for results with exact matches; e.g. two results with one exact
        // match and weights 2 and 5 put the weight-5 one first.
        d = Integer.compare((other.exactMatches >0? other.matchWeight:0), (exactMatches > 0? matchWeight:0));
        if (d != 0) {
            return d;
        }
        d = Double.compare(other.partialScore, partialScore);
        if (d != 0) {
            return d;
        }
        // Results equal at every step compare as 0.
        d = Integer.compare((other.partialScore >0? other.matchWeight:0), (partialScore > 0? matchWeight:0));
        if (d != 0) {
            return d;
        }
        return d;
    }


    @Override
    public int compareTo(Object other) {
        return compareRank((SearchResult)other);
    }

}
