/*
 * Shell variant that builds its host options through ShellArguments.tunnelHostArguments, which
 * opens SSH tunnels when the connection asks for them. It ties the tunnels' lifetime to the
 * launched process.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.math3.util.Pair;

public abstract class TunnelledShellExecutable extends ShellExecutable {

    protected TunnelledShellExecutable( String shellPath, String versionString ) {
        super( shellPath, versionString ) ;
    }


    @Override
    public ToolProcess execute( ConnectionInfo config, List extraArguments ) {
        // Tunnel host options come before the caller's arguments, and the base execute then puts
        // its default arguments in front of both.
        final List allArguments = new ArrayList( extraArguments.size() + 2 ) ;
        final Pair tunnelData = ShellArguments.tunnelHostArguments( this, config, false ) ;
        allArguments.addAll( (Collection)tunnelData.getSecond() ) ;
        allArguments.addAll( extraArguments ) ;
        // This flag decides who closes the tunnels: the termination listener after a successful
        // start, or the finally block if execute throws, so a failed launch does not leave tunnels
        // open.
        boolean registered = false ;
        try {
            final ToolProcess tool = super.execute( config, allArguments ) ;
            // Release the tunnels once the process terminates
            tool.addTerminationListener(( Runnable )tunnelData.getFirst());
            registered = true ;
            return tool ;
        }
        finally {
            if( ! registered ) {
                ((Runnable)tunnelData.getFirst()).run();
            }
        }
    }
}
