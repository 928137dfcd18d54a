/*
 * Contract for turning a string into a collection of tokens.
 */
package unnamed;

import java.util.Collection;

public interface Tokenizer {
    public Collection tokenize(String string);
}
