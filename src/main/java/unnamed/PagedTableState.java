/*
 * Holds a visible row count together with its owning PagedTable.
 */
package unnamed;

public class PagedTableState {
    PagedTableState(PagedTable owner){
      this.owner = owner;
    }
    int visibleRowCount;
    final PagedTable owner;
  }
