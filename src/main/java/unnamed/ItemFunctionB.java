package unnamed;

import java.util.function.Function;

/**
 * Marker subtype of Function with no members of its own.
 */
public interface ItemFunctionB extends Function {
}
