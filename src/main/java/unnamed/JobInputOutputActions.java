/*
 * Actions to show a job's input or output, with default English labels for both.
 */
package unnamed;

public interface JobInputOutputActions
{
    void showInput();
    
    void showOutput();
    
    default String getShowInputLabel() {
        return "Show input...";
    }
    
    default String getShowOutputLabel() {
        return "Show output...";
    }
}
