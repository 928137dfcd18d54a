/*
 * Serializable folder and tab indices, carried between the two drag-and-drop ends by
 * TabDataTransfer.
 */
package unnamed;

import java.io.Serializable;

class TabLocation implements Serializable {
  
  public int folderIndex;
  public int tabIndex;
  
  public TabLocation(int folderIndex, int tabIndex) {
    this.folderIndex = folderIndex;
    this.tabIndex = tabIndex;
  }
  
  @Override
  public String toString() {
    return "Folder #" + folderIndex + "  tab #" + tabIndex;
  }
}
