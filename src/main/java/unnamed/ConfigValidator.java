package unnamed;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public class ConfigValidator {

    /**
     * @param input to subtract from
     * @param remove to subtract
     * @return difference of input and remove
     */
    public static Set setMinusKeys(Set input, Map remove) {
        // Guava's Sets.difference returns an unmodifiable view backed by input, not a copy.
        return Sets.difference(input, Sets.intersection(input, remove.keySet()));
    }

}
