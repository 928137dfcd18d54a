package unnamed;

/**
 * Implemented by classes which register their functions with a {@link FunctionRegistry2}.
 */
public interface RegistryConfigurer
{
    /**
     * Called with the registry so this configurer can register its entries.
     */
    abstract void configure(FunctionRegistry2 registry);
}
