package unnamed;

import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class MenuActions extends ViewerComparator {
	protected SortState sort = new SortState();
	protected SortState defaultSort = new SortState();
	protected ValueCodec2 formatter;

	public MenuActions(ValueCodec2 formatter){
		this.formatter = formatter;
	}

	/**
	 * Null is replaced by an empty state, so compare never sees a null sort.
	 */
	public void setSortState(SortState sort){
		if (sort == null){
			sort = new SortState();
		}
		this.sort = sort;
	}
	/**
	 * Sets the sort used while the explicit sort state has no direction.
	 * @param sort
	 */
	public void setDefaultSortState(SortState sort){
		if (sort == null){
			sort = new SortState();
		}
		this.defaultSort = sort;
	}

	/**
	 * Cycles 0, DOWN, UP and back to 0; any other value also gives 0.
	 */
	public static int toggleDirection(int direction){
		int rc = 0;
		if (direction == 0){
			// first click sorts down
			rc = SWT.DOWN;
		}else if (direction == SWT.DOWN){
			// second click sorts up, a further click clears the sort
			rc = SWT.UP;
		}
		return rc;
	}
}
