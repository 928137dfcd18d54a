/*
 * Tree content provider with users as parents and roles as children: a Collection input supplies
 * the top-level elements, a DatabaseUser's roles are its children, and a Role points back to its
 * user. Any other input or element yields no elements or children and a null parent.
 */
package unnamed;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UserTreeContentProvider implements ITreeContentProvider {
   public UserTreeContentProvider() {
   }

   public Object[] getElements(Object inputElement) {
      return inputElement instanceof Collection ? ((Collection)inputElement).toArray() : new Object[0];
   }

   public Object[] getChildren(Object parentElement) {
      return parentElement instanceof DatabaseUser ? ((DatabaseUser)parentElement).getRoles().toArray() : new Object[0];
   }

   public Object getParent(Object element) {
      return element instanceof Role ? ((Role)element).getUser() : null;
   }

   public boolean hasChildren(Object element) {
      // Agrees with getChildren, so a user with an empty role list shows no expand arrow.
      return element instanceof DatabaseUser ? ((DatabaseUser)element).getRoles().size() > 0 : false;
   }

   public void dispose() {
   }

   public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
   }
}
