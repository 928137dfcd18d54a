/*
 * Moves the browser's paging offset forward by one page: it reads skip and limit through
 * CountUtils, writes their sum into the skip field and then applies it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddValuesListener extends SelectionAdapter {
    final GridFsBrowser owner;

    AddValuesListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onClose();
        int offset = CountUtils.parseIntOrReset(this.owner.skipText, this.owner.skipValue);
        int limit = CountUtils.parseIntOrReset(this.owner.limitText, this.owner.limitValue);
        int next = offset + limit;
        // the sum overflowed; stay within the int range
        if (next < 0) {
            // Example: skip 2147483000 plus limit 1000 wraps negative, so skip becomes 2147482647,
            // and skip plus limit still fits in an int.
            next = Integer.MAX_VALUE - limit;
        }
        this.owner.skipText.setText(String.valueOf(next));
        this.owner.applySkip();
    }
}
