/*
 * Splits a string into tokens after turning the characters :{}[],' and " into spaces, so JSON-like
 * text yields its bare keys and values; e.g. {"a":1,"b":[2]} gives a, 1, b, 2.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class KeyHasher implements Tokenizer {
    @Override
    public Collection tokenize(String string) {
        if(string==null){
            return Lists.newArrayList();
        }
        String strip = ":{}[],'\"";
        // replaceChars maps characters by position, so the replacement needs one space per
        // stripped character.
        String replacement = StringUtils.repeat(" ",strip.length());
        return Arrays
                .stream(StringUtils.replaceChars(string, strip, replacement).split("\\s"))
                .map(String::trim)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
    }

}
