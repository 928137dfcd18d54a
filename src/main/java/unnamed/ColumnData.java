/*
 * Plain holder pairing a text value with a list of child entries.
 */
package unnamed;

import java.util.ArrayList;

public class ColumnData {
	public String text;
	public ArrayList children;
}
