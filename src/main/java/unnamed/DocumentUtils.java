/*
 * Static helpers for legacy MongoDB driver documents: building a flat key string from a document's
 * fields, reading or removing a value addressed by a dot-separated path, and testing for null or
 * empty documents. The path helpers walk BasicDBObject fields by name and BasicDBList entries by
 * numeric segment. They give up quietly, returning null or doing nothing, as soon as a segment is
 * missing, is not numeric for a list, or is reached through a non-container.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Map;

import org.bson.BSONObject;

public class DocumentUtils {
    /**
     * Fields are separated by '_' and each key is followed by '_': {a: 1, b: "x y"} yields
     * "a_1_b_x_y". Only Number and String values are appended, so {c: true} yields "c_".
     */
    public static String buildKey(DBObject obj) {
        StringBuilder sb = new StringBuilder();
        for (String key : obj.keySet()) {
            if(sb.length() > 0)
                sb.append('_');
                
            sb.append(key).append('_');
            Object el = obj.get(key);
            if((el instanceof Number) || (el instanceof String)) {
                sb.append(el.toString().replace(' ', '_'));
            }
        }
        return sb.toString();
    }
    
    public static Object getByPath(DBObject dbObject, String dotPath) {
        if (Strings.isNullOrEmpty(dotPath))
            return null;
        // Example: for {a: [{b: 5}]} the path "a.0.b" steps into the list, then into element 0,
        // and returns 5.
        String[] path = dotPath.split("\\.");
        Object value = dbObject;
        for(int i = 0; i < path.length; i++) {                
            if (value instanceof BasicDBObject) {
                value = ((BasicDBObject)value).get(path[i]);
            } else if (value instanceof BasicDBList) {
                try {
                    @SuppressWarnings("unused")
                    int index = Integer.parseInt(path[i]);
                    value = ((BasicDBList)value).get(path[i]);
                } catch (NumberFormatException e) {
                    return null;
                }		
            } else {
                // Any other value, such as a string reached before the path ends, means the path
                // cannot continue.
                value = null;
            }
            
            // A missing key and a key explicitly holding null both end the walk with null.
            if(value == null)
                return null;
        }
        
        return value;
    }

    /**
     * Walks the path like getByPath while remembering the container of the current value. The
     * removal happens only if every segment resolved to a non-null value, so a partly missing path
     * leaves the document unchanged.
     */
    static public void removeByPath(DBObject dbObject, String dotPath) {
        if (dbObject == null)
            return;

        if (Strings.isNullOrEmpty(dotPath))
            return;

        String[] path = dotPath.split("\\.");
        Object value = dbObject;
        Object parent = null;

        for(int i = 0; i < path.length; i++) {                
            // parent is updated before each step, so after the loop it holds the container of the
            // final segment.
            parent = value;
            
            if (value instanceof BasicDBObject) {
                value = ((DBObject)value).get(path[i]);
            } else if (value instanceof BasicDBList) {
                try {
                    @SuppressWarnings("unused")
                    int index = Integer.parseInt(path[i]);
                    value = ((BasicDBList)value).get(path[i]);
                } catch (NumberFormatException e) {
                    return;
                }		
            } else {
                value = null;
            }
            
            if(value == null)
                return;
        }

        // Removes the final segment from whichever container held it; for a list, that segment
        // must parse as a non-negative index.
        if(parent instanceof BasicDBObject) {
            ((DBObject)parent).removeField(path[path.length - 1]);
        } else if (parent instanceof BasicDBList) {
            try {
                int index = Integer.parseInt(path[path.length - 1]);
                if (index >= 0)
                    ((BasicDBList)parent).removeField(path[path.length - 1]);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Both null and a document with no fields count as empty.
     */
    public static boolean isEmpty(BSONObject obj) {
        if (obj == null)
            return true;
        
        Map<?,?> dbInfo = obj.toMap();
        return dbInfo.isEmpty();
    }
}
