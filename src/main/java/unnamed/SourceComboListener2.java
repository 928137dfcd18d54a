/*
 * Stores one mode's version choice. On selection it maps the combo index back to its label through
 * the captured items array. It then puts the version parsed from that label into the page's
 * sourceVersions.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class SourceComboListener2 extends SelectionAdapter {
    final ConnectionMode2 source;
    final String[] items;
    final Combo combo;
    final ToolPage owner;

    SourceComboListener2(ToolPage page, ConnectionMode2 source,
            String[] items, Combo combo) {
        owner = page;
        this.source = source;
        this.items = items;
        this.combo = combo;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.sourceVersions.put(source,
                MongoVersion.fromLabel(items[combo.getSelectionIndex()]));
    }
}
