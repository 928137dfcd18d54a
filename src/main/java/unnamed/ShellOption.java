package unnamed;

/**
 * A command option which has been checked against the capabilities of its
 * parent shell.
 *
 * Instances may be passed into ShellCommandBuilder.addOption methods, so that
 * there is no need to perform checks for "is the given option supported?"
 * multiple times throughout the codebase.
 */
public class ShellOption extends CommandOption {

    final ShellExecutable shell ;


    ShellOption( ShellExecutable shell, String option ) {
        this( shell, option, null ) ;
    }


    ShellOption( ShellExecutable shell, String option, String argument ) {
        super( option, argument ) ;
        this.shell = shell ;
        // The check uses only the option name; the argument is never validated.
        if( ! shell.isOptionSupported( option )) {
            throw new UnsupportedOptionException( this, new CommandOption( option, argument ));
        }
    }


    ShellOption( ShellExecutable shell, CommandOption option ) {
        this( shell, option.getName(), option.getArgument() ) ;
    }
}
