/*
 * Unchecked exception for shell setup and launch failures, carrying a message, a cause or both.
 */
package unnamed;

public class ShellException extends RuntimeException {

    public ShellException( String msg ) {
        super( msg ) ;
    }


    public ShellException( String msg, Throwable th ) {
        super( msg, th ) ;
    }


    public ShellException( Throwable th ) {
        super( th ) ;
    }
}
