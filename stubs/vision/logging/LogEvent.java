// Stand-in for the vision library's usage-log event (part of the play-services vision logger, which
// is not served): what one logged event says.
package vision.logging;

public class LogEvent {
    public String name;
    public String detail;

    @Override
    public String toString() {
        return name + (detail == null ? "" : ": " + detail);
    }
}
