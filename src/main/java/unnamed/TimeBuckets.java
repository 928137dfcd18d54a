/*
 * Time-based bucket state held in maps by day of week, hour, month and week, plus a total list;
 * each is empty but never null on construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeBuckets extends AggregatorState
{
	public Map dayOfWeekBuckets = new HashMap();
	public Map hourOfDayBuckets = new HashMap();
	public Map monthBuckets = new HashMap();
	public Map weekBuckets = new HashMap();
	public List totalBuckets = new ArrayList();
}
