package unnamed;

// When a normal operator is clicked, show the type menu

class OperatorSelectionListener2 extends org.eclipse.swt.events.SelectionAdapter {
	final QueryFilterRow owner;

OperatorSelectionListener2(QueryFilterRow owner) {
	super();
	this.owner = owner;
}

// When a normal operator is clicked, show the type menu
@Override
public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
	String sel = owner.operatorCombo.getText();
	// These operators take a list, a flag, free text or a custom expression, so the value type
	// menu is not offered for them.
	if (!sel.equals("nin") && !sel.equals("in") && !sel.equals("all") && !sel.equals("exists") && 
			!sel.equals("contains") && !sel.equals("starts with") && !sel.equals("ends with") && 
			!sel.equals("(custom)") && !sel.equals("text search")) {
		owner.typeMenu.setVisible(true);
	}
}
}
