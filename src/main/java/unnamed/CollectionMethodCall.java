package unnamed;

import java.util.List;

/**
 * This class represents a method call on a collection: a base collection name followed by a method call chain.
 */
public class CollectionMethodCall
{
    private final String collectionName;
    private final List methodCallChain;

    /**
     * The chain list is stored as given, not copied, and getMethodCallChain returns the same
     * instance.
     */
    public CollectionMethodCall(String collectionName, List methodCallChain)
    {
        this.collectionName = collectionName;
        this.methodCallChain = methodCallChain;
    }

    public String getCollectionName()
    {
        return collectionName;
    }

    public List getMethodCallChain()
    {
        return methodCallChain;
    }

    @Override
    public String toString()
    {
        return "CollectionMethodCall{"
                + "collectionName='" + collectionName + '\''
                + ", methodCallChain=" + methodCallChain
                + '}';
    }
}
