/*
 * Wraps a raw list of items as a DocumentElement, storing the list as given.
 */
package unnamed;

import java.util.List;

class ItemList implements DocumentElement {
    public List items;

    public ItemList(List items) {
        this.items = items;
    }
}
