/*
 * Contract for registering named constructor functions, querying registrations, reaching the
 * ShellStatus runner and tearing the registry down.
 */
package unnamed;

import java.util.function.Function;

public interface FunctionRegistry extends MapProvider {
    boolean isRegistered(String name);
    void register(String name, Function constructor);
    void register(String name, Function constructor, boolean unique);
    ShellStatus getRunner();
    void destroy();
}
