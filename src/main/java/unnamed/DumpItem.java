/*
 * A single dump entry that reports its names and source, and presents itself as a one-element
 * list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface DumpItem extends ItemSource {
	String getDatabaseName();
	String getCollectionName();
	DocumentSource getPath();
	void describeTo(StringBuilder sb);
	default List asList() {
		return Collections.singletonList(this);
	}
}
