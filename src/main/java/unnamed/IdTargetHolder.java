/*
 * Immutable pairing of a view node with a target name.
 */
package unnamed;

class IdTargetHolder {
    final ViewNode node;
    final String targetName;

    IdTargetHolder(ViewNode node, String targetName) {
        this.node = node;
        this.targetName = targetName;
    }
}
