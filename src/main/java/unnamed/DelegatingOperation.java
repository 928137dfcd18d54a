/*
 * Wraps any DbTask in a ReadOnlyGuardedOperation, reporting the wrapped task's priority and
 * running it through its run() when this one executes.
 */
package unnamed;

class DelegatingOperation extends ReadOnlyGuardedOperation {
	private final DbTask operation;
	final DefaultDispatcher view;

	public DelegatingOperation(DefaultDispatcher view, DbTask operation) {
		super(view);
		this.view = view;
		this.operation = operation;
	}

	@Override
	public int getPriority() {
		return operation.getPriority();
	}

	@Override
	public void execute() {
		this.operation.run();
	}
}
