/*
 * Feeds a JFace tree viewer with document data. getElements supplies the roots, and getChildren
 * supplies each Field2's children through collectChildren. Child lists are capped by a ViewNode2
 * pager obtained from the node, and the pager itself is added as an extra row when children are
 * hidden. The showRaw, expandable and showAll switches are read on every call, so a change to one
 * of them shows after the next refresh. The more flag records that a pager row was ever added,
 * until setCollectionChanged(true) clears it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ContentProvider implements ITreeContentProvider {
    /**
     * When true, DocumentNode and ObjectNode children come from getRawFields instead of getFields.
     */
    private boolean showRaw = false;
    /** Whether nodes can be opened; when not, the tree is a flat list. */
    private boolean expandable = true;
    /** Shows every child at once, without pager rows. */
    private boolean showAll = false;
    /** Set once some node had more children than its pager shows. */
    private boolean more = false;
    
    /**
     * Returns the unpaged children. An unloaded DocumentNode yields a single "loading..." string
     * row, and any other type yields an empty array.
     */
    private Object[] collectChildren(Object inputElement) {
        
        if (inputElement instanceof DocumentNode) {
            DocumentNode node = (DocumentNode)inputElement;
            if (node.isLoaded()) {
                if (showRaw) {
                    return node.getRawFields();
                } else {
                    return node.getFields().toArray();
                }
            } else {
                return new String[]{"loading..."};
            }
        } else if (inputElement instanceof ObjectNode) {
            ObjectNode node = (ObjectNode)inputElement;
            if (showRaw) {
                return node.getRawFields();
            } else {
                return node.getFields().toArray();
            }
            
        } else if (inputElement instanceof ArrayNode) {
            return ((ArrayNode)inputElement).getElements().toArray();
        } else if (inputElement instanceof DocumentList) {
            return ((DocumentList)inputElement).getDocuments().toArray();
        }
        else {
            return new Field2[]{};
        }

    }
    
    @Override
    public Object[] getChildren(Object inputElement) {
        // When not expandable, no node has children and the showAll and pager steps are skipped.
        if (!expandable) {
            return new Object[0];
        }
        // Bypasses paging: no pager row is added and the more flag is left as it is.
        if (showAll && inputElement instanceof Field2) {
            return collectChildren(inputElement);
        }
        if ((inputElement instanceof Field2)) {
        	
        	
            final Field2 node = (Field2)inputElement;
            // The pager is fetched through computeAttribute under the ViewNode2.class key, with a
            // supplier that builds a new one for this node when needed.
            ViewNode2 pager = getChildPager(node);
            
            Object[] children = collectChildren(inputElement);

            // Keeps the first getLimit() children; with 250 children and a limit of 100, 100 rows
            // are returned plus the pager row.
            List<Object> ret = Arrays.asList(children).stream()
                    .limit(pager.getLimit())
                    .collect(Collectors.toList());
            if (ret.size() > 0) {
                // Records the last shown child so the pager's getFieldToSelect can find the first
                // child of the next page; a "loading..." string is not recorded.
                Object lastFieldObj = ret.get(ret.size() - 1);
                if (lastFieldObj instanceof Field2) {
                    Field2 lastField = (Field2) lastFieldObj;
                    pager.setLastChild(lastField);
                }
            }
            // The pager row is added only when some children were cut off, and once set, the more
            // flag stays true until it is reset.
            if (ret.size() < children.length) {//has less
                ret.add(pager);
                more = true;
            }

            return ret.toArray();
        } else {
            return new Object[0];
        }
    }

    private ViewNode2 getChildPager(Field2 node) {
        return node.computeAttribute(ViewNode2.class, () -> new ViewNode2(node)); 
    }

    @Override
    public Object getParent(Object element) {
        // A pager row belongs to the node whose children it pages.
        if (element instanceof ViewNode2) {
            return ((ViewNode2)element).getNode();
        } else if (element instanceof Field2) {
            Field2 parent = ((Field2) element).getParent();
            	// Children of an WrapperValue report no parent, matching getElements, which
            	// shows that node's first element as the root.
            	if (parent instanceof WrapperValue) {
            		return null;
            	}
                return parent;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasChildren(Object element) {
        if (!expandable) {
            return false;
        }
        // this method is called before node is loaded, so
        // we cannot look through node's children
        if (element instanceof DocumentNode) {
            return true;
        } else if (element instanceof Field2) {
            Field2 field = (Field2) element;
            // A Field2 reports its own hasChildren, and a DocumentList has children only when it
            // holds at least one document.
            return field.hasChildren();
        } else if (element instanceof DocumentList) {
            return ((DocumentList)element).getDocuments().size() > 0;
        } else {

            return false;
        }
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // For a DocumentList, the roots are either the wrapper's first element or every document
        // in the list.
        if (inputElement instanceof DocumentList) {
            DocumentList node = (DocumentList) inputElement;
            // When the first document is an WrapperValue, only its first element is shown at
            // the root, not the document list.
            if (node.getDocument(0) instanceof WrapperValue) {
            	return new Object[] {((WrapperValue)node.getDocument(0)).getFirstElement()};
            } else {
            	return node.getDocuments().toArray();
            }
        } else if (inputElement instanceof ArrayList) {
            return ((ArrayList<?>) inputElement).toArray();
        } else if(inputElement instanceof DocumentNode[]){
            // Arrays are returned as the same array object, not a copy.
            return ((DocumentNode[]) inputElement);
        } else if (inputElement instanceof Field2[]) {
        	return ((Field2[]) inputElement);
        } else {
            return new Object[0];
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    public boolean hasMore() {
        // True if any getChildren call has cut off children since the last reset, even after those
        // pages were loaded.
        return more;
    }

    /** A new collection starts without pending pages. */
    public void setCollectionChanged(boolean collectionChanged) {
        // Passing false leaves the flag unchanged.
        if (collectionChanged) {
            more = false;
        }
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean isShowRaw() {
        return showRaw;
    }

    public void setShowRaw(boolean showRaw) {
        this.showRaw = showRaw;
    }
}
