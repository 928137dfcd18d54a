/*
 * Contract for comparing two documents under a config, with listeners, a pending list and start,
 * cancel and isRunning to control a run.
 */
package unnamed;

import java.util.List;

public interface ComparisonTask {

	public ComparisonResult compare( ComparisonConfig config, Object leftDocument, Object rightDocument );

	public List getPending();
	public void addListener( Listener2 listener );
    public void removeListener( Listener2 listener );
    public void start();
	public void cancel();
	public boolean isRunning();
}
