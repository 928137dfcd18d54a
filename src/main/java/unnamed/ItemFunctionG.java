package unnamed;

import java.util.function.Function;

import org.eclipse.swt.events.ShellListener;

/**
 * Builds, for a tab folder, the listener its manager registers on it.
 */
public interface ItemFunctionG extends Function<PaintableTabFolder, ShellListener> {}
