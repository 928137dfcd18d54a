/*
 * Orders GridFsFile rows in a viewer by one GridFsField and a three-state direction, which sortBy
 * sets and compare reads on every comparison. Until sortBy is first called, the direction is
 * SWT.NONE and every pair of files compares equal. Values that cannot be compared also give 0
 * instead of raising an error.
 */
package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Sorts GridFS files by the selected field. Selecting the same field again
 * cycles through descending, ascending and unsorted.
 */
@SuppressWarnings("restriction")
public class FileComparator extends ViewerComparator {



  private ValueCodec2 idFormatter;



  private GridFsField sortField = null;
  private int direction = SWT.NONE;

  FileComparator(ValueCodec2 idFormatter) {
    this.idFormatter = idFormatter;
  }

  public void sortBy(GridFsField sortField) {
    if (this.sortField != sortField) {
      // Example: with NAME active, selecting SIZE starts at SWT.DOWN; selecting SIZE again gives
      // SWT.UP, then SWT.NONE, then SWT.DOWN.
      direction = SWT.DOWN;
    } else {
      cycleDirection();
    }
    this.sortField = sortField;
  }

  @Override
  public int compare(Viewer viewer, Object fo1, Object fo2) {
    if (!(fo1 instanceof GridFsFile && fo2 instanceof GridFsFile)) {
      return super.compare(viewer, fo1, fo2);
    }
    if (direction == SWT.NONE) {
      return 0;
    }
    GridFsFile f1 = (GridFsFile) fo1;
    GridFsFile f2 = (GridFsFile) fo2;

    int rc;
    try {
      switch (sortField) {
      case ID:
        String formatValueQuoted1 = idFormatter.formatValueQuoted(f1.getId());
        String formatValueQuoted2 = idFormatter.formatValueQuoted(f2.getId());
        // Ids are compared by their formatted text, not by their native value.
        rc = formatValueQuoted1.compareTo(formatValueQuoted2);
        break;
      case MD5:
        rc = f1.getMD5().compareTo(f2.getMD5());
        break;
      case NAME:
        rc = StringUtils2.compare(f1.getName(), f2.getName());
        break;
      case SIZE:
        rc = Long.compare(f1.getSize(), f2.getSize());
        break;
      case TYPE:
        rc = StringUtils2.compare(f1.getType(), f2.getType());
        break;
      case UPLOAD_DATE:
        rc = f1.getUploadDate().compareTo(f2.getUploadDate());
        break;
      default:
        rc = 0;
      }
    } catch (Exception e) {
      // e.g. missing values or no sort field
      rc = 0;
    }
    // SWT.DOWN keeps the natural order, so sizes 10 and 20 put 10 first; SWT.UP negates the result
    // and puts 20 first.
    if (direction == SWT.UP) {
      rc = -rc;
    }
    return rc;
  }

  private void cycleDirection() {
    if (direction == SWT.NONE) {
      direction = SWT.DOWN;
    } else if (direction == SWT.DOWN) {
      direction = SWT.UP;
    } else {
      direction = SWT.NONE;
    }
  }

  public int getDirection() {
    return direction;
  }
}
