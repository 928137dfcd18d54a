package unnamed;

import java.util.function.Function;

import org.eclipse.swt.events.PaintListener;

/**
 * Builds, for a tab folder, the listener its manager registers on it.
 */
public interface ItemFunctionE extends Function<PaintableTabFolder, PaintListener> {}
