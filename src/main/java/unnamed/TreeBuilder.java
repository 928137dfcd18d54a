/*
 * Collects what the aggregation parser reports into two lists supplied by the caller: parse errors
 * go into nodes, and each aggregate becomes a ChangeSummary of its name, its stage entries and its
 * map in groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TreeBuilder extends AggregationParser {
    final List nodes;
    final List groups;
    final AggregationComposite comp;
    
    TreeBuilder(AggregationComposite comp2, String source, boolean allowsEmptyPipeline, List nodes, List groups) {
        super(source, allowsEmptyPipeline);
        this.comp = comp2;
        this.nodes = nodes;
        this.groups = groups;
    }

    @Override
    protected void logError(final AggregationException ex) {
        this.nodes.add(ex);
    }

    @Override
    protected void handleAggregate(final String name, final List list, final Map map) {
        final List stages = new ArrayList(list.size());
        // Each list element is a ChangeSummary holding two strings and a Boolean; entries are
        // numbered from 1, so the first element becomes stage 1.
        for (int i = 0; i < list.size(); ++i) {
            final ChangeSummary entry = (ChangeSummary) list.get(i);
            stages.add(new StageEntry(i + 1, (String) entry.first, (String) entry.second, ((Boolean) entry.third).booleanValue()));
        }
        this.groups.add(new ChangeSummary(name, stages, map));
    }
}
