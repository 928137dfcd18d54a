/*
 * A ValueRecord extended with an untyped map, created empty.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class FieldsSummary extends ValueRecord {
	public Map fields = new HashMap();
}
