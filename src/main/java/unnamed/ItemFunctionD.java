package unnamed;

import java.util.function.Function;

import org.eclipse.swt.events.MouseListener;

/**
 * Builds, for a tab folder, the listener its manager registers on it.
 */
public interface ItemFunctionD extends Function<PaintableTabFolder, MouseListener> {}
