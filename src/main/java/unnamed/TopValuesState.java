/*
 * Merge state holding a list of values and a count, starting with an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TopValuesState extends AggregatorState {
	public List topValues;
	public long count;

	public TopValuesState() {
		topValues = new ArrayList();
	}
}
