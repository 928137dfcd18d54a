package unnamed;

import java.util.function.Function;

/**
 * A registry of functions and reader/writer pairs, together with the configurers that register them.
 */
public interface FunctionRegistry2
{

    /**
     * Register a configurer with the registry.
     */
    abstract void register(RegistryConfigurer configurer);

    /**
     * Register a serializer function for the given class with the registry.
     */
    abstract void register(Class target, Function serializer);

    /**
     * Register a reader writer pair with the registry.
     */
    abstract void register(ReaderWriterPair serializer);

}
