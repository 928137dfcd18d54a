/*
 * Wraps a Combo in a composite so callers choose among option objects instead of label strings.
 * Labels come from applying the given function to each option in order, so a combo index and an
 * option index always match. selectedIndex tracks the current option; select updates it, and so
 * does OptionComboSelectionListener on user changes, which alone notifies the registered
 * consumers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class OptionCombo extends Composite {


    private final List listeners = new ArrayList();
    private final List options;
    final Combo combo;
    int selectedIndex;


    public OptionCombo(Composite parent, List list, Object obj, Function function) {
        super(parent, SWT.NONE);
        if (list.isEmpty()) {
            throw new IllegalArgumentException("options cannot be empty");
        }
        // A copied, read-only list, so later changes to the caller's list cannot shift indexes.
        this.options = Collections.unmodifiableList(new ArrayList(list));
        setLayout(GridLayoutBuilder.defaultSpacing().create());
        this.combo = new Combo(this, 76);
        combo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // The function must return a String for every option, otherwise the cast fails.
        options.stream().map(function).forEach(label -> combo.add((String) label));
        try {
            this.selectedIndex = options.indexOf(obj);
            if (selectedIndex < 0) {
                this.selectedIndex = 0;
            }
        } catch (NullPointerException e) {
            this.selectedIndex = 0;
        }
        combo.select(selectedIndex);
        combo.addSelectionListener(new OptionComboSelectionListener(this));
    }

    public Object getSelectedOption() {
        return options.get(selectedIndex);
    }

    public void select(Object obj) {
        int i;
        // Programmatic selection does not notify listeners, and an unknown option throws instead
        // of falling back to the first.
        if ((i = options.indexOf(obj)) < 0) {
            throw new IllegalArgumentException("item not found");
        }
        if (i != selectedIndex && i >= 0) {
            selectedIndex = i;
            combo.select(selectedIndex);
        }
    }

    final void notifyListeners(Object obj) {
        listeners.forEach((Consumer<Consumer>) consumer -> consumer.accept(obj));
    }

    public void addListener(Consumer consumer) {
        listeners.add(consumer);
    }
}
