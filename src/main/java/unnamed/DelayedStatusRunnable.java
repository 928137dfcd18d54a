/*
 * Background task that waits half a second and, unless interrupted meanwhile, queues a
 * RefreshRunnable on the SWT display thread to show the owner's busy status for the stored index.
 */
package unnamed;

import org.eclipse.swt.widgets.Display;

class DelayedStatusRunnable implements Runnable {
	final AbstractDocumentsView owner;
	final Display display;
	final int index;
	final boolean expand;
	
	DelayedStatusRunnable(AbstractDocumentsView owner, Display display, int index, boolean expand){
		this.owner = owner;
		this.display = display;
		this.index = index;
		this.expand = expand;
	}
	
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			return; // ok to be interrupted, allows thread cancel
		}
		// Checked again because an interrupt can arrive just after the sleep returns normally.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		display.asyncExec(new RefreshRunnable(this));
	}

}
