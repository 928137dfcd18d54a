/*
 * Abstract wizard page that shows subclass-supplied text in a scrolling, non-editable multi-line
 * Text.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class ReadOnlyTextSection extends AbstractWizardPage
{
  protected Text text;

  protected ReadOnlyTextSection(String text, PropertyStore config)
  {
    super(text, config);
  }

  protected abstract String getDisplayText();

  @Override
  protected void createContent(Composite main)
  {
    text = new Text(main, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    text.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
    text.setEditable(false);
  }

  @Override
  public void refresh()
  {
    // Needs createContent to have run, since text is null before; a null display text is shown as
    // empty.
    text.setText(Strings.nullToEmpty(getDisplayText()));
    super.refresh();
  }
}
