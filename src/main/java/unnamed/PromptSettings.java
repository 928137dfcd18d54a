/*
 * Holds two prompt-related flags: prompting is on and overwriting is off by default.
 */
package unnamed;

public class PromptSettings {
    private boolean promptEnabled;
    private boolean forceOverwrite;

    public PromptSettings() {
        this.promptEnabled = true;
        this.forceOverwrite = false;
    }

    public boolean isPromptEnabled() {
        return promptEnabled;
    }

    /**
     * The one-argument setters save all application settings at once. Pass write as false to
     * change several values before a single save.
     */
    public void setPromptEnabled(boolean prompt) {
        this.setPromptEnabled(prompt, true);
    }

    public void setPromptEnabled(boolean prompt, boolean write) {
        this.promptEnabled = prompt;
        if(write) {
            AppSettings.getInstance().save();
        }
    }

    public boolean isForceOverwrite() {
        return forceOverwrite;
    }

    public void setForceOverwrite(boolean forceOverwrite) {
        this.setForceOverwrite(forceOverwrite, true);
    }

    public void setForceOverwrite(boolean forceOverwrite, boolean write) {
        this.forceOverwrite = forceOverwrite;
        if(write) {
            AppSettings.getInstance().save();
        }
    }
}
