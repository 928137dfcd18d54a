/*
 * Wraps another structured content provider and narrows its elements to those the filter text
 * matches, using a token search index. The filter text is lowercased and split on whitespace into
 * a set of terms, and the set is searched against an index built from the elements. Elements are
 * indexed only when every one is a CollectionSupplier; otherwise the input passes through
 * unfiltered. postFilter is a hook that lets subclasses see both the unfiltered and the filtered
 * arrays.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Base filtered content provider.
 */
public
class FilteredContentProvider implements IStructuredContentProvider
{
    protected final IStructuredContentProvider delegate;
    final TreeFilterTextBox filterText;
    private final SearchIndexCache filterIndex;

    public FilteredContentProvider(TreeFilterTextBox filterText, IStructuredContentProvider delegate)
    {
        // Uses an indexSize of 5 by default.
        this(filterText, delegate, 5);
    }

    public FilteredContentProvider(TreeFilterTextBox filterText, IStructuredContentProvider delegate, int indexSize)
    {
        this.filterText = filterText;
        this.delegate = Objects.requireNonNull(delegate);

        // The supplier makes a fresh TokenSearchIndex(true) whenever the cache asks for one.
        filterIndex = new SearchIndexCache(indexSize, () -> new TokenSearchIndex(true));
    }

    /**
     * Performs the filter operation against the model.
     */
    protected Object[] filter(Object[] inputElements)
    {

      // Nothing to filter
      if (inputElements == null || inputElements.length == 0)
        return new Object[0];

      // With no filter text, the same input array is returned unchanged.
      if (!filterText.getFilterText().isPresent())
        return inputElements;

      // For example, "Prod  DB" becomes "prod  db".
      String filterString = ((String) filterText.getFilterText().get()).toLowerCase();
      if (filterString.isEmpty())
        return inputElements;

      List<CollectionSupplier> supplierList = Arrays.stream(inputElements)
          .filter(CollectionSupplier.class::isInstance)
          .map(CollectionSupplier.class::cast)
          .collect(Collectors.toList());

      // Only index the input when every element can supply its searchable content
      if (supplierList.size() != inputElements.length)
        return inputElements;

      SearchIndex index = filterIndex.getIndex(supplierList.toArray(new CollectionSupplier[0]));

      // split can give an empty first token when the text starts with whitespace. For example, "
      // prod db" gives ["", "prod", "db"], and the empty token is dropped, leaving {prod, db}.
      return index.search(Stream.of(filterString.split("\\s+")).filter(s -> !s.isEmpty())
          .map(String::toLowerCase)
          .collect(Collectors.toSet())).toArray();
    }

    protected Object[] postFilter(Object[] inputElements, Object[] filteredElements)
    {
        return filteredElements;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
          delegate.inputChanged(viewer, oldInput, newInput);
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        // The delegate is asked twice: one result goes to postFilter unfiltered, the other is
        // filtered.
        return postFilter(delegate.getElements(inputElement), filter(delegate.getElements(inputElement)));
    }
}
