/*
 * Starts a mongo tool process as soon as it is constructed and exposes its streams and its exit. A
 * named background thread waits for the process to end and then runs every termination listener
 * registered while the process was alive. addTerminationListener and the waiting thread lock the
 * same list. A listener is therefore either queued before the waiter runs the list, or, once the
 * process is dead, started on its own thread, so each listener is run once.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

/**
 * Runs an external mongo tool process, started from a {@link ProcessBuilder}, and exposes its std input/output/error
 * streams, so to make it usable by the client.
 */
public class ToolProcess
{
    private final ShellExecutable installation;
    protected final List terminationListeners  = new ArrayList();

    protected final List command;

    protected final Process process;

    private final NamedThread terminationThread;

    /**
     * installation is assigned before start so that getInstallationPath can name the executable in
     * the error if starting fails.
     */
    ToolProcess( final ShellExecutable installation, final ProcessBuilder builder )
    {
        this.installation = installation;

        try
        {
            process = builder.start();
        }
        catch( IOException e )
        {
            // A failed start surfaces as ShellException and no watcher thread is created.
            throw new ShellException( "Error starting " + getInstallationPath() + ": " + e.getMessage(), e );
        }

        // The command is copied into an immutable list after start. Its first element, the
        // executable, becomes part of the watcher thread's name.
        this.command = ImmutableList.copyOf( builder.command() );
        this.terminationThread = new NamedThread( this::waitForExit, this.getClass().getSimpleName() + "::terminationListener:" + this.command.get( 0 ) );
        this.terminationThread.start();

        Logger.debug( "Started mongo tool:\n{0}\n", String.join( "\n\t", builder.command() ) );
    }

    public void destroy()
    {
        process.destroy();
    }

    public boolean isAlive()
    {
        return process.isAlive();
    }

    public void addTerminationListener( final Runnable listener )
    {
        synchronized ( terminationListeners )
        {
            // Checked under the lock so that a listener cannot be added after the waiter has
            // already run the list.
            if ( process.isAlive() )
                terminationListeners.add( listener );
            else
                new NamedThread(listener, "::terminationListener_alreadyDead").start();
        }
    }

    private void waitForExit()
    {
        int exitValue;
        for( ;; )
        {
            try
            {
                // An interrupt is ignored and the wait is retried, so this thread only moves on
                // once it has an exit code.
                exitValue = process.waitFor();
                break;
            }
            catch( InterruptedException e )
            {
                // ignore and try again.
            }
        }

        Logger.debug( "Process {0} with exit code {1}", command, exitValue );
        // The lock is held while the listeners run. A listener that registers another one on this
        // thread re-enters the lock, finds the process dead and starts the new one on a separate
        // thread, so the list is never changed during iteration.
        synchronized ( terminationListeners )
        {
            // The cast gives the raw list's forEach a typed lambda. Each listener's Throwable is
            // logged, so one failing listener does not stop the others.
            terminationListeners.forEach( (Consumer<Runnable>) runnable -> {
                try
                {
                    runnable.run();
                }
                catch ( Throwable e )
                {
                    Logger.warn( e );
                }
            } );
        }
    }

    public InputStream getInputStream()
    {
        return process.getInputStream();
    }

    public OutputStream getOutputStream()
    {
        return process.getOutputStream();
    }

    public InputStream getErrorStream()
    {
        return process.getErrorStream();
    }

    /**
     * Returns the immutable copy made at start.
     */
    public List getCommand()
    {
        return command;
    }

    /** Waits for the process to end and returns its exit code. */
    public int waitFor() throws InterruptedException
    {
        // Unlike the internal wait loop, this passes InterruptedException on to the caller.
        return process.waitFor();
    }

    public void killForcibly()
    {
        // Unlike destroy, this requests a forced kill.
        process.destroyForcibly();
    }

    public Path getInstallationPath()
    {
        return installation.getExecutablePath();
    }

}
