/*
 * Refills the popup's result table each time the presenter delivers a new result list to its
 * listeners.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.widgets.Table;

class ResultsListener implements DialogListener {

    final Table table;
    final HistoryPopup popup;

    ResultsListener(HistoryPopup popup, Table table) {
        this.popup = popup;
        this.table = table;
    }

    @Override
    public void onResults(List<?> results) {
        popup.populateTable(results, table);
    }

}
