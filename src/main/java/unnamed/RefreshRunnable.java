/*
 * Display-thread step that calls showBusyStatusNow with the index and expand flag held by
 * DelayedStatusRunnable.
 */
package unnamed;

class RefreshRunnable implements Runnable {
	final DelayedStatusRunnable owner;
	
	RefreshRunnable(DelayedStatusRunnable owner){
		this.owner = owner;
	}
	
	public void run() {
		this.owner.owner.showBusyStatusNow(this.owner.index, this.owner.expand);			
	}
	

}
