/*
 * Per-column description holding a label, a value, an offset, the column's own sort state and an
 * untyped map of extra entries.
 */
package unnamed;

import java.util.HashMap;

class ColumnInfo3{
 	public static final String ID_KEY = "$-id-$";
 	public static final String INDEX_KEY = "$-index-$";

	String label = "";
	Object value;
	int offset = 0;
	SortState sort = new SortState();
	HashMap extras = new HashMap();

	ColumnInfo3(){

	}

	ColumnInfo3(String label, Object value, int offset){
		this.label = label;
		this.value = value;
		this.offset = offset;
	}
}
