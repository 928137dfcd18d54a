/*
 * Pairs a nested BSON value with the schema node it fills, queued in AnalysisTask's traversal
 * deque.
 */
package unnamed;

import org.bson.BSONObject;

class PendingNode
{
    public final BSONObject object;
    public final TypeNode node;
    final AnalysisTask owner;
    
    PendingNode(AnalysisTask anAnalysis, BSONObject anObject, TypeNode aNode)
    {
        owner = anAnalysis;
        object = anObject;
        node = aNode;
    }
}
