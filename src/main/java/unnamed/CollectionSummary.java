/*
 * Holds a selection summary made of one single collection node plus lists of collections, buckets,
 * views and system collections, and turns it into a label. toString checks these in a fixed order
 * and names only the first kind that is present.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CollectionSummary {

	DatabaseNode collection = null;
	List collections = new ArrayList();
	List buckets = new ArrayList();
	List views = new ArrayList();
	List systemCollections = new ArrayList();

	boolean
	isEmpty() {
		return collection == null && collections.size() == 0 && buckets.size() == 0 && views.size() == 0 && systemCollections.size() == 0;
	}

	boolean
	hasCollection() {
		return collection != null;
	}

	boolean
	hasCollections() {
		return collections.size() > 0;
	}

	boolean
	hasBuckets() {
		return buckets.size() > 0;
	}

	boolean
	hasViews() {
		return views.size() > 0;
	}

	boolean
	hasSystemCollections() {
		return systemCollections.size() > 0;
	}

	@Override
	public String
	toString()
	{
		
		// A single collection node wins over every list, giving one fixed combined label whatever
		// the list sizes are.
		if( hasCollection() )
		{
			return "Collections/Views/Buckets";
		}

		if( hasCollections() )
		{
			// The flag is true only for exactly one element; three collections pass false.
			return TextUtils.singularOrPlural( "Collection", collections.size() == 1 );
		}		

		if( hasBuckets() )
		{
			return TextUtils.singularOrPlural( "Bucket", buckets.size() == 1 );
		}
		
		if( hasViews() )
		{
			return TextUtils.singularOrPlural( "View", views.size() == 1 );
		}
		
		if( hasSystemCollections() )
		{
			return TextUtils.singularOrPlural( "System Collection", systemCollections.size() == 1 );
		}
		
		// Reached only when isEmpty would be true, so an empty summary gives an empty label.
		return "";
	}
}
