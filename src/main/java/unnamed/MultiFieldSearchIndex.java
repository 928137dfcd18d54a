/*
 * Builds one TokenSearchIndex per weight from the weighted fields, then searches all of them and
 * merges the hits per item. setFields or setFieldList must run before search; until then search
 * returns an empty list. Each item's scores from the different weights are summed, and the merged
 * results are ordered by SearchResult's ranking.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Search for matches in multiple weighted fields
 *
 */
public class MultiFieldSearchIndex {

    /**
     * Maps each weight to the index holding all fields' tokens at that weight; weights must be
     * Integers, since search casts them.
     */
    private Map indexesByWeight = new HashMap<>();

    public void setFields(WeightedField... weightedFields){
        setFieldList(Lists.newArrayList(weightedFields));
    }

    public void setFieldList(Collection weightedFields){
        Map weightedFieldMaps = new HashMap();
        for (WeightedField weightedField : (Collection<WeightedField>) weightedFields) {
            weightedField.weightedTokens.forEach((weight, tokens) -> {
                // Groups tokens by weight, then by field key; a later field with an equal key at
                // the same weight replaces the earlier tokens.
                Map tokensByField = (Map) weightedFieldMaps.compute(weight, (k, v) -> (v != null) ? v : new LinkedHashMap());
                tokensByField.put(weightedField.key, tokens);
            });
        }
        // Previous weights are dropped, so each call fully replaces the set of indexes.
        indexesByWeight.clear();
        weightedFieldMaps.forEach((weight, fields) ->{
            SearchIndex index = new TokenSearchIndex();
            index.reindex(((Map)fields).entrySet());
            indexesByWeight.put(weight, index);
        });
    }

    public List search(Collection terms){
        List results = new ArrayList();
        // Each hit is rebuilt with its index's weight as matchWeight; with an empty query every
        // indexed item is returned with zero scores.
        indexesByWeight.forEach((weight,index) ->
            results.addAll(((List<SearchResult>) ((TokenSearchIndex)index).rankMatches(terms))
                    .stream()
                    .map(e -> new SearchResult(e.exactMatches, e.partialScore,(Integer)weight, e.item))
                    .collect(Collectors.toList()))
        );

        //combine by item
        LinkedHashMap combinedResults = new LinkedHashMap();
        for (SearchResult result : (List<SearchResult>) results){
            // Sums across weights: e.g. an item with one exact match at weight 5 and a partial
            // score of 0.5 at weight 2 becomes 1 exact, 0.5 partial, weight 7.
            combinedResults.compute(result.item,(BiFunction<Object, SearchResult, SearchResult>) (o,r)->{
                if(r!=null){
                    return new SearchResult(r.exactMatches + result.exactMatches, r.partialScore + result.partialScore, r.matchWeight+result.matchWeight, r.item);
                }
                return result;
            });
        }
        List sortedResults = Lists.newArrayList(combinedResults.values());
        // Ties keep first-seen order, since the list sort is stable, and that order follows the
        // HashMap's iteration over weights.
        Collections.sort(sortedResults);
        return (List) sortedResults.stream()
                .map(r -> ((SearchResult) r).item)
                .collect(Collectors.toList());
    }
}
