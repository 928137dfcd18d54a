/*
 * Tree node for a GridFS bucket that attaches itself to its parent folder.
 */
package unnamed;

public class GridFSBucketNode extends ChildNode
{
    public GridFSBucketNode(String name, ParentNode parent)
    {
        super(name, parent);
        parent.addChild(this);
    }
}
