/*
 * Splits a string at whitespace into non-blank tokens; null yields an empty list.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class WhitespaceTokenizer implements Tokenizer {
    @Override
    public Collection tokenize(String string) {
        if(string==null){
            return Lists.newArrayList();
        }
        // Splitting on single whitespace characters leaves empty strings between runs, which the
        // blank filter removes; e.g. "a  b\tc" gives a, b, c.
        return Arrays
                .stream(string.split("\\s"))
                .map(String::trim)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
    }
}
