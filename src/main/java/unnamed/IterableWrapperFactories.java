/*
 * Looks up the IterableWrapperFactory registered for an exact runtime class: ArrayList,
 * BasicDBObject or BasicDBList. The lookup uses class equality, so a subclass of these or any
 * unregistered type gets null.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Map;

public class IterableWrapperFactories {
	private static Map adapters = Maps.newHashMap(
			ImmutableMap.builder()		
				.put(ArrayList.class, new ArrayListWrapperFactory())
				.put(BasicDBObject.class, new BasicDBObjectWrapperFactory())
				.put(BasicDBList.class, new BasicDBListWrapperFactory())
				.build());

	public static IterableWrapperFactory getAdapter(Class val) {
		return (IterableWrapperFactory) adapters.get(val);
	}
}
