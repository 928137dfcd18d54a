/*
 * Opens the IntelliShell how-to address held by the Brand constant through Program.launch, which
 * hands it to the operating system's default handler.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class OpenIntellishellHelpListener extends SelectionAdapter {
   final MainForm owner;

   OpenIntellishellHelpListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      Program.launch(Brand.ANALYTICS_HOWTO_USE_INTELLISHELL.getUrl());
   }
}
