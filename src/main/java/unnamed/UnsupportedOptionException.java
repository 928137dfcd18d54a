package unnamed;

/**
 * An exception thrown when an attempt is made to use a command option that is
 * not supported by a shell.
 */
public class UnsupportedOptionException extends ShellException {

    /**
     * The option as requested, while shell refers to the rejected ShellOption instance.
     */
    public final CommandOption option ;
    final ShellOption shell ;


    protected UnsupportedOptionException( ShellOption shell, CommandOption option ) {
        super( "Option " + option + " is not supported by " + shell.shell.executablePath ) ;
        this.option = option ;
        this.shell = shell ;
    }
}
