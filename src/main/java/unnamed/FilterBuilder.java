/*
 * Turns a node of an analysed schema tree into a MongoDB query that matches documents in which
 * that field or type occurs. buildFilter walks the node's path from the root, joins field labels
 * into a dotted path, collects array-shape guards in an AND list along the way, and builds the
 * final clause from the last node. The two private helpers build that final clause when the last
 * node is an array type. The query criteria the analysis stored as report options are ANDed in at
 * the end, and null is returned whenever no filter can be formed.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;
import java.util.Optional;

import org.bson.BSONObject;
import org.pmw.tinylog.Logger;

public class FilterBuilder
{
    /**
     * Combines with $or: it matches documents whose value at path is an empty array or an array on
     * which $elemMatch with $exists succeeds.
     */
    private static BasicDBObject emptyOrElemMatch(String path)
    {
        BasicDBObject exists = new BasicDBObject("$exists", true);
        BasicDBObject elemMatch = new BasicDBObject(path, new BasicDBObject("$elemMatch", exists));
        
        BasicDBObject sz0 = new BasicDBObject(path, new BasicDBObject("$size", 0));
        BasicDBList orList = new BasicDBList();
        orList.add(sz0);
        orList.add(elemMatch);
        return new BasicDBObject("$or", orList);
    }
    
    /**
     * Works like emptyOrElemMatch but tests that the positional path plus ".0" exists, so path
     * "a.b" checks "a.b.0"; it is used when the array is itself an array element.
     */
    private static BasicDBObject emptyOrFirstExists(String path)
    {
        BasicDBObject exists = new BasicDBObject(path + ".0", new BasicDBObject("$exists", true));
        
        BasicDBObject sz0 = new BasicDBObject(path, new BasicDBObject("$size", 0));
        BasicDBList orList = new BasicDBList();
        orList.add(sz0);
        orList.add(exists);
        return new BasicDBObject("$or", orList);
    }
    
    public static BasicDBObject buildFilter(AnalysisReport aResult, SchemaNode aTarget, Optional aCondition)
    {
        StringBuilder path;
        BasicDBObject exists;
        BasicDBList andList;
        BasicDBList typeList;
        BasicDBObject res = null;
        FieldNode child;
        TypeNode nodeTmp;
        BasicDBList orList;
        SchemaNode node;
        FieldNode fieldParent;
        List nodes;
        Object options;
        boolean inID_;
        boolean last_;
        int nL;
        int i;
        
        // A null target yields null, and the root field yields an empty filter that matches every
        // document.
        if(aTarget == null)
            return null;
        if(aTarget instanceof FieldNode && ((FieldNode) aTarget).isRoot())
            return new BasicDBObject();
        nodes = aTarget.getPath();
        path = new StringBuilder();
        andList = new BasicDBList();
        nL = nodes.size();
        inID_ = false;
        // inID_ is set when the target is a type under the top-level _id field; it later drops the
        // array guard from that type's clause.
        if(aTarget instanceof TypeNode)
        {
            fieldParent = ((TypeNode) aTarget).getParentNamed();
            if(fieldParent != null && fieldParent.getName().equals("_id"))
            {
                fieldParent = fieldParent.getParentNode();
                if(fieldParent != null && fieldParent.isRoot())
                    inID_ = true;
            }
        }
        // Path entries 0 and 1 are skipped; path collects field labels from index 2 onward, and
        // type nodes add nothing to it.
        for(i = 2; i < nL; i++)
        {
            last_ = i + 1 == nL;
            node = (SchemaNode) nodes.get(i);
            if(node instanceof FieldNode)
            {
                child = (FieldNode) node;
                if(path.length() > 0)
                {
                    // MongoDB dot notation can read a key made only of digits as an array index,
                    // so for such a subdocument key the enclosing path is required to have no
                    // array elements.
                    if(child.isDocField())
                    {
                        if(child.getLabel().matches("[0-9]+"))
                        {
                            exists = new BasicDBObject("$exists", true);
                            exists = new BasicDBObject("$elemMatch", exists);
                            exists = new BasicDBObject("$not", exists);
                            andList.add(new BasicDBObject(path.toString(), exists));
                        }
                    }
                    else
                    if(child.isArrayElement())
                    {
                        // A direct array element requires the enclosing path to hold an element
                        // via $elemMatch; nested array elements add no guard.
                        if(!child.isNestedArrayElement())
                        {
                            exists = new BasicDBObject("$exists", true);
                            exists = new BasicDBObject("$elemMatch", exists);
                            andList.add(new BasicDBObject(path.toString(), exists));
                        }
                    }
                    else
                    if(child.isArrayElementsSummary())
                    {
                        // A summary node must be followed by exactly one TypeNode, which ends the
                        // path. The filter then matches the enclosing path by that type's $type
                        // code, and any other shape returns null with a warning.
                        if(++i >= nL)
                        {
                            Logger.warn("missing elements type summary");
                            return null;
                        }
                        if(i + 1 != nL)
                        {
                            Logger.warn("element type summary is not last node");
                            return null;
                        }
                        if(!(nodes.get(i) instanceof TypeNode))
                        {
                            Logger.warn("element type summary is not an instance node: " + ((SchemaNode) nodes.get(i)).getClass());
                            return null;
                        }
                        nodeTmp = (TypeNode) nodes.get(i);
                        exists = new BasicDBObject("$type", nodeTmp.getType().getTypeCode());
                        res = new BasicDBObject(path.toString(), exists);
                        break;
                    }
                    path.append(".");
                }
                path.append(child.getLabel());
                // A field that is the last node gives an existence test; for example, labels a
                // then b give {"a.b": {$exists: true}}.
                if(last_)
                {
                    res = new BasicDBObject(path.toString(), new BasicDBObject("$exists", true));
                }
            }
            else
            if(node instanceof TypeNode)
            {
                nodeTmp = (TypeNode) node;
                if(last_)
                {
                    // An array type picks a helper according to whether its named field is an
                    // array element; with no named field, res stays null and the method returns
                    // null.
                    if(nodeTmp.getType() == BsonType.ARRAY)
                    {
                        child = ((TypeNode) nodeTmp).getParentNamed();
                        if(child != null)
                        {
                            if(child.isArrayElement())
                                res = emptyOrFirstExists(path.toString());
                            else
                                res = emptyOrElemMatch(path.toString());
                        }
                    }
                    else
                    {
                    typeList = new BasicDBList();
                    // Number nodes match any of the four numeric BsonType codes through an $or.
                    if(nodeTmp instanceof NumberNode)
                    {
                        orList = new BasicDBList();
                        orList.add(new BasicDBObject(path.toString(), new BasicDBObject("$type", BsonType.NUMBER.getTypeCode())));
                        orList.add(new BasicDBObject(path.toString(), new BasicDBObject("$type", BsonType.NUMBER_LONG.getTypeCode())));
                        orList.add(new BasicDBObject(path.toString(), new BasicDBObject("$type", BsonType.NUMBER_DECIMAL.getTypeCode())));
                        orList.add(new BasicDBObject(path.toString(), new BasicDBObject("$type", BsonType.NUMBER_INT.getTypeCode())));
                        typeList.add(new BasicDBObject("$or", orList));
                    }
                    else
                        typeList.add(new BasicDBObject(path.toString(), new BasicDBObject("$type", nodeTmp.getType().getTypeCode())));
                    // In MongoDB, $type also matches an array that holds an element of that type,
                    // so outside the top-level _id a guard excludes arrays with elements; _id is
                    // exempt because MongoDB does not allow arrays there.
                    if(!inID_)
                    {
                        exists = new BasicDBObject("$exists", true);
                        exists = new BasicDBObject("$elemMatch", exists);
                        exists = new BasicDBObject("$not", exists);
                        typeList.add(new BasicDBObject(path.toString(), exists));
                    }
                    // An optional QueryCondition adds its own clause on the same path to the AND
                    // list.
                    if(aCondition.isPresent())
                    {
                        typeList.add(((QueryCondition) aCondition.get()).toQuery(path.toString()));
                    }
                    res = new BasicDBObject("$and", typeList);
                    }
                }
            }
        }
        if(res == null)
            return null;
        // Guards collected along the path are ANDed together with the final clause, which is
        // placed first.
        if(andList.size() > 0)
        {
            andList.add(0, res);
            res = new BasicDBObject("$and", andList);
        }
        options = aResult.getOptions();
        // The criteria that AnalysisTask.run stored through setOptions are ANDed in when present
        // and non-empty, so the filter stays within the analysed documents.
        if(options instanceof DBObject && !DocumentUtils.isEmpty((BSONObject) options))
        {
            andList = new BasicDBList();
            andList.add(options);
            andList.add(res);
            res = new BasicDBObject("$and", andList);
        }
        Logger.debug(res.toString());
        return res;
    }
}
