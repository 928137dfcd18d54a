/*
 * Contract between a popup dialog and its data: title, row and preview text, query and selection
 * state, results delivery, listener registration and refresh.
 */
package unnamed;

import java.util.List;

public interface DialogPresenter {

	public String getDialogTitle();

	public String getRowText(Object obj);

	public void setResults(List<?> results);

	public void refresh();

	public String getDisplayText(Object obj);

	public void addListener(DialogListener l);

	public String getQueryString();

	public void setQueryString(String q);

	public void setSelection(Object obj);

	public Object getSelection();

}
