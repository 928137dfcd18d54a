package unnamed;

/**
 * Takes the values recorded for one type node and hands them to its histograms when processed.
 */
interface Collector {
    void accept(Object val);

    void process();
}
