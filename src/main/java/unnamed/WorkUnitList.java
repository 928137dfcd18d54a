/*
 * A lazily built list of work units whose content comes from a subclass's createDelegate. It
 * captures the wizard's selected general, user and oplog options and the stop-on-error flag at
 * construction. It flattens its units' entries, and its description is theirs in order.
 */
package unnamed;

import com.google.common.collect.ForwardingList;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public abstract class WorkUnitList extends ForwardingList<WorkUnit> implements EntryProvider {

  final MongoImportWizard wizard;
  protected final List<OptionValue> sourceFields;
  protected final List<OptionValue> targetFields;
  protected final List<OptionValue> options;
  protected final boolean selected;
  private List<WorkUnit> delegate;

  public WorkUnitList(MongoImportWizard wizard) {
    this.wizard = wizard;
    this.sourceFields = wizard.getSelectedGeneralOptions();
    this.targetFields = wizard.getSelectedUsersOptions();
    this.options = wizard.getSelectedOplogOptions();
    // --stopOnError: a failed restore cancels the others. A missing option counts as not selected.
    this.selected = wizard.stopOnErrorOption != null && wizard.stopOnErrorOption.getSelected();
  }

  @Override
  protected List<WorkUnit> delegate() {
    // Built on first use and then cached, so later changes to the wizard don't rebuild it.
    if (delegate == null) {
      delegate = createDelegate();
    }
    return delegate;
  }

  protected abstract List<WorkUnit> createDelegate();

  public boolean isSelected() {
    return selected;
  }

  @Override
  public List<DumpItem> toEntries() {
    // Flattens each unit's entries in list order, for example two units with 3 and 1 nodes give 4
    // entries.
    return stream()
        .map(WorkUnit::toEntries)
        .flatMap(Collection::stream)
        .collect(Collectors.toList());
  }

  @Override
  public void describe(StringBuilder builder) {
    this.forEach(w -> w.describe(builder));
  }
}
