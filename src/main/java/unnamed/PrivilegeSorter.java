package unnamed;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter for privileges in {@link RoleDialog}, ordering privileges by the kind of
 * their resource and placing all other elements last.
 */
class PrivilegeSorter extends ViewerSorter {

  final RoleDialog owner;

  PrivilegeSorter(RoleDialog parent) {
    owner = parent;
  }

  @Override
public int category(Object o) {
    // Categories order privileges as cluster resource 0, any-resource 1, other resources 2;
    // non-privilege elements get 3 and sort last.
    if (o instanceof Privilege) {
      Privilege privilege = (Privilege) o;
      if (privilege.getResource().isCluster()) {
        return 0;
      } else if (privilege.getResource().isAnyResource()) {
        return 1;
      } else {
        return 2;
      }
    } else {
      return 3;
    }
  }

}
