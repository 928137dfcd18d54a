/*
 * Link handler that opens the SQL tutorial address from Brand in the operating system's default
 * program through Program.launch.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class SqlTutorialLinkListener extends SelectionAdapter {
    final SqlScriptEditor owner;

    SqlTutorialLinkListener(final SqlScriptEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        Program.launch(Brand.SQL_TUTORIAL.getUrl());
    }
}
