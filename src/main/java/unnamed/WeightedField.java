package unnamed;

import com.google.common.base.Preconditions;

import java.util.Map;

/**
 * An object repreesnting a weighted collection of fields. Weights are integers and each weight may have
 * multiple fields
 *
 */
public class WeightedField {
    public final Object key;
    public final Map weightedTokens;

    /**
     * The map's keys must be Integer weights and its values collections of strings, as
     * MultiFieldSearchIndex casts them so.
     */
    public WeightedField(Object key, Map weightedTokens) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(weightedTokens);
        this.key = key;
        this.weightedTokens = weightedTokens;
    }
}
