/*
 * Virtual ARRAY_DOCUMENT node around an ArrayNode. The constructor passes the ArrayNode to
 * super.setRoot, then walks all nested elements and fields breadth-first and sets each one's
 * parent to this wrapper. The setRoot override does nothing, and canReplace, canRemove and
 * acceptsName all return false, so the node accepts no edits or names. getWrappedValue returns the
 * first entry of value, read as a list of ArrayNode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual node wrapping an array document. All nested fields of the wrapped
 * document get this node as their parent; it accepts no changes itself.
 */

public class WrapperValue
                extends DocumentNode
{
    // ~ Constructors

    public WrapperValue( ArrayNode doc )
    {
        super();

        this.type = BsonType.ARRAY_DOCUMENT;

        // The inherited setRoot is called directly, since this class's own override does nothing.
        super.setRoot( doc );
        linkChildren( doc );
    }

    // ~ Methods

    @Override
    public void setRoot( Field2 root )
    {
        // Nothing to do
    }

    @Override
    public boolean canReplace(
                    Field2 oldChild,
                    Field2 newChild )
    {
        return false;
    }

    @Override
    public boolean canRemove( Field2 child )
    {
        return false;
    }

    @Override
    public boolean acceptsName( String name )
    {
        return false;
    }

    public ArrayNode getFirstElement()
    {
        return ( ( ArrayList<ArrayNode> ) value ).get( 0 );
    }

    private void linkChildren( ArrayNode doc )
    {
        // Used as a queue: remove(0) takes the oldest entry, giving breadth-first order. Nodes
        // that are neither ArrayNode nor ObjectNode have no children to add.
        List<Field2> deque = new ArrayList<Field2>();

        for ( final Field2 current : ( List<Field2> ) doc.getElements() ) {
            deque.add( current );
        }

        while ( !deque.isEmpty() ) {
            Field2 currentField = deque.remove( 0 );
            currentField.parent = this;

            if ( currentField instanceof ArrayNode ) {
                for ( final Field2 field : ( List<Field2> ) ( ( ArrayNode ) currentField ).getElements() ) {
                    deque.add( field );
                }
            } else if ( currentField instanceof ObjectNode ) {
                for ( final Field2 field : ( List<Field2> ) ( ( ObjectNode ) currentField ).getFields() ) {
                    deque.add( field );
                }
            }
        }
    }

    /** The wrapped array document. */
    public ArrayNode getWrappedValue()
    {
        return getFirstElement();
    }
}
