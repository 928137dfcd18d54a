/*
 * A timer task that forwards each scheduled tick to the reporter's send method.
 */
package unnamed;

import java.util.TimerTask;

class TelemetrySendTask extends TimerTask {
    final TelemetryReporter owner;
    TelemetrySendTask(TelemetryReporter owner) { this.owner = owner; }
    @Override
    public void run() {
        owner.send();
    }
}
