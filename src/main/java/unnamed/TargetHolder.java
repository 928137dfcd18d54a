package unnamed;

/**
 * Immutable bundle of a target collection, its mode, clash policy, name and overwrite flag.
 */
class TargetHolder {
    final CollectionNode collection;
    final TargetMode mode;
    final ClashPolicy clashPolicy;
    final String targetName;
    final boolean overwrite;

    TargetHolder(CollectionNode collection, TargetMode mode, ClashPolicy clashPolicy, String targetName, boolean overwrite) {
        this.collection = collection;
        this.mode = mode;
        this.clashPolicy = clashPolicy;
        this.targetName = targetName;
        this.overwrite = overwrite;
    }
}
