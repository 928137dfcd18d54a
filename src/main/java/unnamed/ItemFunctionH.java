package unnamed;

import java.util.function.Function;

import org.eclipse.swt.custom.CTabFolder2Listener;

/**
 * Builds, for a tab folder, the listener its manager registers on it.
 */
public interface ItemFunctionH extends Function<PaintableTabFolder, CTabFolder2Listener> {}
