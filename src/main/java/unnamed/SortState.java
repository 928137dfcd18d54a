/*
 * Mutable sort settings shared by the sort listeners and the sorter, where a direction of 0 means
 * unsorted. copyState returns a copy whose path is a new list holding the same Field2 nodes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SortState{
	public int direction = 0;

	public SortKind kind = SortKind.FIELD;
	public String field = "";
	public List path = null;

	protected SortState copyState(){
		SortState rc = new SortState();
		rc.direction = this.direction;
		rc.kind = this.kind;
		rc.field = new String(this.field);
		if (this.path != null){
			rc.path = new ArrayList();
			for (Object element: this.path){
				// Every path element must be a Field2, or the cast throws a ClassCastException.
				Field2 node = (Field2) element;
				rc.path.add(node); // not a deep copy, so could be changed
			}
		}
		return rc;
	}
	protected Object clone(){
		return copyState();
	}
}
