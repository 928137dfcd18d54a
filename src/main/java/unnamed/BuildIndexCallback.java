/*
 * Success handler for an index build: passes the received name to the panel's success display and
 * returns null.
 */
package unnamed;

import java.util.function.Function;

class BuildIndexCallback implements Function<String,Void> {

	final BuildIndexListener outer;


	BuildIndexCallback ( BuildIndexListener outer ) {
		this.outer = outer;
	}

	@Override
	public Void apply ( String name ) {
		outer.dialog.showBuildSuccess( name );
		return null;
	}

}
