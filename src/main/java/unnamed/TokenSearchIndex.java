package unnamed;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Provides (basic) search index functionality by reducing all strings of each entry to lowercase, trimmed tokens.
 * Query strings may additionally be split by a delimiter. Searches return ranked results.
 *
 */
public class TokenSearchIndex implements SearchIndex {

    /**
     * Insertion order from reindex is kept, which fixes the order of unsorted and equally ranked
     * results.
     */
    private final Map<Object, Set<String>> index = new LinkedHashMap();     // item -> set of tokens
    private final String delimiter;

    /**
     * Constructs a search index which splits strings by delimiter. For best results provide a regex that only uses character classes,
     * but this isn't enforced (e.g. escaping special characters is fine). Note that search results will only include matches with every token after splitting.
     *
     * @param delimiter string containing a regex
     */
    public TokenSearchIndex(String delimiter) {
        // A null delimiter means no splitting. An invalid regex fails here with
        // PatternSyntaxException rather than at query time.
        this.delimiter = Strings.nullToEmpty(delimiter);
        if (!this.delimiter.isEmpty()) {
            // check for valid regex
            Pattern.compile(this.delimiter);
        }
    }

    /**
     * Creates a search index. If <code>replaceNonAlphanumeric</code> is true, sets the regex to anything that's not an uppercase or lowercase letter, or digit.
     */
    public TokenSearchIndex(boolean replaceNonAlphanumeric) {
        if (replaceNonAlphanumeric) {
            delimiter = "[^a-zA-Z0-9]+";
        } else {
            delimiter = "";
        }
    }

    public TokenSearchIndex() {
        this(false);
    }

    @Override
    public synchronized void reindex(Collection collection) {
        // Reindexing replaces all content. Each entry's value must be a Collection of strings, and
        // entries with no non-blank strings are dropped, so they never appear even for an empty
        // query.
        index.clear();
        collection.forEach((Consumer<Map.Entry>) e -> {
            Set tokens = normalizeTerms(((Collection) e.getValue()).stream());
            if (!tokens.isEmpty()) {
                index.put(e.getKey(), tokens);
            }
        });
    }

    //so that sorting a list of search results gives them in descending rank order
    @Override
    public synchronized List search(Collection queryTerms) {
        // Results are sorted by compareRank, so the highest-ranked item comes first.
        return ((List<SearchResult>) rankMatches(queryTerms))
                .stream()
                .sorted()
                .map(sr -> sr.item)
                .collect(Collectors.toList());
    }

    public synchronized List rankMatches(Collection queryStrings) {
        final Set<String> tokens;
        // With a delimiter, each query string is split into pieces, and the query then holds both
        // whole strings and pieces. With "[^a-zA-Z0-9]+", "foo-bar" gives the terms "foo-bar",
        // "foo" and "bar".
        if (!delimiter.isEmpty()) {
            tokens = ((Collection<String>) queryStrings).stream()
                    .map(s -> s.split(delimiter))
                    .map(Arrays::asList)
                    .flatMap(Collection::stream)
                    .map(String::toLowerCase)
                    .map(String::trim)
                    .collect(Collectors.toSet());
        } else {
            tokens = Collections.emptySet();
        }
        final Set queryTerms;
        if (!tokens.isEmpty()) {
            queryTerms = normalizeTerms(Stream.concat(queryStrings.stream(), tokens.stream()));
        } else {
            queryTerms = normalizeTerms(queryStrings.stream());
        }

        // A query with no non-blank terms returns every indexed item with zero scores.
        if (queryTerms.isEmpty()) {
            //anything matches
            return index.keySet().stream().map(e -> new SearchResult(0, 0, e)).collect(Collectors.toList());
        }
        return index
                .entrySet()
                .stream()
                .filter(s -> {
                    if (!tokens.isEmpty()) {
                        //all tokens must be a substring of the stringified entry
                        String testToken = String.join(" ", s.getValue());
                        if (!tokens.stream().allMatch(testToken::contains)) {
                            return false;
                        }
                    }
                    return true;
                })
                .map(e -> scoreEntry(e.getKey(), e.getValue(), queryTerms))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * For each query term, an equal entry token counts as a full match and adds no partial score.
     * Otherwise the best ratio of term length to containing token length is added, e.g. "cat" in
     * "category" adds 3/8 = 0.375.
     */
    private Optional scoreEntry(Object item, Set entryTerms, Set queryTerms) {
        //record all contains() matches and the longest relative contains() score
        int fullMatches = 0;
        double partialScore = 0;

        for (String term : (Set<String>) queryTerms) {
            double best = 0;
            for (String pos : (Set<String>) entryTerms) {
                if (!pos.contains(term)) {
                    continue;
                }
                //match full word - no score
                if (pos.equals(term)) {
                    fullMatches++;
                    // A full match discards any partial score already found for this term.
                    best = 0;
                    break;
                }
                best = Math.max(best, ((double) term.length()) / pos.length());
            }
            partialScore += best;
        }
        if (fullMatches > 0 || partialScore > 0) {
            return Optional.of(new SearchResult(fullMatches, partialScore, item));
        }
        //no match
        return Optional.empty();
    }


    /**
     * Lowercases, trims, drops empty strings and removes duplicates.
     */
    private static Set normalizeTerms(Stream s) {
        return ((Stream<String>) s).map(String::toLowerCase)
                .map(String::trim)
                .filter(e -> !e.isEmpty())
                .collect(Collectors.toSet());
    }

}
