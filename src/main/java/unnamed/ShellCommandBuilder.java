/*
 * Collects the options for one launch of a shell against one connection and then starts it. The
 * add methods wrap each option in a ShellOption, so an unsupported name throws at once, and store
 * options in a LinkedHashSet that keeps insertion order. build() hands the options to the shell's
 * execute, which puts its default arguments first. The ToolOption helpers check whether an option
 * takes a value before adding it.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class ShellCommandBuilder {

    private final ShellExecutable shell ;
    private final LinkedHashSet<CommandOption> options = new LinkedHashSet<>() ;
    private final ConnectionInfo connection ;

    ShellCommandBuilder( ShellExecutable shell, ConnectionInfo connection ) {
        this.shell = shell ;
        this.connection = connection ;
    }


    public ToolProcess build() {
        return shell.execute( connection, options.stream().collect( Collectors.toList()));
    }


    private boolean containsOption( CommandOption opt ) {
        return options.contains( opt ) ;
    }


    /**
     * With ignoreArgument set, only names are compared, so a stored "--host a" counts as present
     * when looking for "--host" with any argument.
     */
    private boolean containsOption( CommandOption base, boolean ignoreArgument ) {
        if( ignoreArgument ) {
            return options.stream().map( CommandOption::getName ).anyMatch( base.getName()::equals ) ;
        }
        else {
            return containsOption( base ) ;
        }
    }

    public ShellCommandBuilder addOption( CommandOption opt ) {
        // Wrapping checks the name against the shell's reported options, so an unsupported option
        // fails here rather than when the process starts.
        options.add( new ShellOption( shell, opt )) ;
        return this ;
    }


    public ShellCommandBuilder addOptions( Collection opts ) {
        if( opts != null ) {
            // A null collection is ignored, and each element is used as a CommandOption.
            opts.forEach( (Consumer<CommandOption>)this::addOption ) ;
        }
        return this ;
    }


    public ShellCommandBuilder addOptionValue( ToolOption option, String value ) {

        if( ! option.takesValue ) {
            throw new ShellException( "Option " + option + " does not take an argument" ) ;
        }
        addOption( new CommandOption( option.argument, value)) ;
        return this ;
    }


    public ShellCommandBuilder addFlag( ToolOption option ) {

        if( option.takesValue ) {
            throw new ShellException( "Option " + option + " requires an argument") ;
        }
        addOption( new CommandOption( option.argument )) ;
        return this ;
    }


    /**
     * Sets the dump folder or file a restore reads: with --dir where the tool has it, else as the
     * trailing positional argument.
     */
    public ShellCommandBuilder setInputPath( String path ) {
        if( shell.isOptionSupported( "--dir" )) {
            return addOption( new CommandOption( "--dir", path )) ;
        }
        return addRawOption( path ) ;
    }


    /**
     * Raw options skip the support check, so they can carry positional values such as paths that
     * never appear in help output.
     */
    public ShellCommandBuilder addRawOption( String option ) {
        options.add( new CommandOption( option )) ;
        return this ;
    }


    private boolean isOptionSupported( String option ) {
        return shell.isOptionSupported( option ) ;
    }


    public boolean isOptionSupported( ToolOption option ) {
        return isOptionSupported( option.argument ) ;
    }


    /**
     * Matches by option name alone, whatever argument was stored.
     */
    public boolean hasOption( ToolOption option ) {
        try {
            return containsOption( new CommandOption( option.argument ), true ) ;
        }
        catch( UnsupportedOptionException e ) {
            // shell does not support the given option at all, which by definition
            // means that the option is NOT present in the command.
            return false ;
        }
    }


    /**
     * Each call of the returned setter adds one more valued option for the same ToolOption.
     */
    public Consumer<String> optionSetter( ToolOption option ) {
        return ( value -> addOptionValue( option, value )) ;
    }


    @Override
    public String toString() {
        return "Builder: " + options ;
    }
}
