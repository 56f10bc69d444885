/*
 * Callback that receives the current time as a preformatted string.
 */
package elmefen.pixelly.view;

public interface TimeTickListener {
    void setCurrentTime(String time);
}
