package unnamed;

import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds, for a tab folder, the listener its manager registers on it.
 */
public interface ItemFunctionC extends Function<PaintableTabFolder, Pair<Integer,Listener>> {}
