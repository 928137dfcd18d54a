/*
 * Base class for write operations. Its checkWritable logs and throws ReadOnlyException whenever
 * the dispatcher reports itself read-only, and does nothing otherwise.
 */
package unnamed;

import org.pmw.tinylog.Logger;

abstract class ReadOnlyGuardedOperation extends DbTask {
	final DefaultDispatcher view;	

	ReadOnlyGuardedOperation(DefaultDispatcher view) {
		this.view = view;
	}
	
	@Override
	protected void checkWritable() {
		if (view.isReadOnly()) {
			Logger.debug("Operation blocked due to read-only status");
			throw new ReadOnlyException("View has been set to read-only");
		}
	}

}
