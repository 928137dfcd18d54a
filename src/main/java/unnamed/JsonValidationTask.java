/*
 * Runs a FileJsonValidator over one file as a cancellable task and reports the outcome to an
 * optional RetrieverCallback. The AtomicBoolean is both the cancel request and the finished flag.
 * run clears it and hands it to the validator, cancel sets it, and run's finally block sets it
 * again, so isFinished turns true once run ends. The progress getters read the validator's
 * counters, so they need run to have created the validator.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

public class JsonValidationTask implements Cancellable, Runnable {

    private boolean started = false;
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private RetrieverCallback listener;
    private JsonValidator2 validator;
    private QueryResult sink;
    private boolean failed = false;
    private String fileName = null;

    public JsonValidationTask(String fileName) {
        this.fileName = fileName;
    }
    
    public boolean isFailed() {
        return failed;
    }
    
    @Override
    public boolean hasStarted() {
        return started;
    }
    
    @Override
    public boolean isFinished() {
        return cancelled.get();
    }
    
    @Override
    public void cancel() {
        cancelled.set(true);
    }

    @Override
    public long getTotalCount() {
        return validator.total;
    }

    @Override
    public long getProcessedCount() {
        return validator.processed;
    }

    @Override
    public void run() {
        try {
            Logger.debug("Json validation started: " + this);
            sink = new QueryDetailsHolder(null);
            validator = new FileJsonValidator(fileName);
            cancelled.set(false);
            validator.setCancelFlag(cancelled);
            started = true;
            // The sink's document count is the file size in bytes, taken from the validator's
            // total.
            sink.setDocumentCount(getTotalCount());
            validator.validate();
            // If the flag is set after validate returns, a cancel was requested, so the run is
            // reported as interrupted and counted as failed.
            if (cancelled.get()) {
                if (listener != null) {
                    listener.onInterrupted(sink);
                }
                failed = true;
            } else {
                if (listener != null) {
                    listener.onCompleted(sink);
                }
                failed = false;
            }
        } catch (Exception e) {
            if (listener != null) {
                // The validator's own recorded exception is preferred over the one that escaped,
                // since that is the one it reports as its failure.
                if (validator != null && validator.getException() != null) {
                    listener.onError(sink, validator.getException(), false);
                } else {
                    listener.onError(sink, e, false);
                }
            }
            failed = true;
        } finally {
            if (validator != null) {
                // The fetch count receives the number of documents validated, even when the run
                // failed or was cancelled.
                sink.setFetchCount(validator.getDocumentCount());
                validator.dispose();
            }
            // Clearing started makes hasStarted false again once the run is over.
            started = false;
            cancelled.set(true);
            Logger.debug("Json validation terminated with " + !failed + " : " + this);
        }
    }

    public void setListener(RetrieverCallback listener) {
        this.listener = listener;
    }
}
