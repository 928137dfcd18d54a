package unnamed;

import java.util.function.Function;

import org.apache.commons.math3.util.Pair;import;

/**
 * Marker subtype of Function with no members of its own.
 */
public interface ItemFunctionC extends Function<PaintableTabFolder, Pair<Integer,Listener>> {}
