package unnamed;

/**
 * Tells whether the thing it stands for may be changed; DocumentPermissions reads it on every
 * check.
 */
@FunctionalInterface
public interface ReadOnlyAware {
  boolean isReadOnly();
}
