package unnamed;

/**
 * Immutable bundle of a target collection, its mode, clash policy, name and whether the choice is remembered.
 */
class TargetHolder {
    final CollectionNode collection;
    final TargetMode mode;
    final ImportClashPolicy clashPolicy;
    final String targetName;
    final boolean remember;

    TargetHolder(CollectionNode collection, TargetMode mode, ImportClashPolicy clashPolicy, String targetName, boolean remember) {
        this.collection = collection;
        this.mode = mode;
        this.clashPolicy = clashPolicy;
        this.targetName = targetName;
        this.remember = remember;
    }
}
