/*
 * Single callback for passing a graph name up to the host activity.
 */
package fragments;

public interface ActivityCommunicator {
    public void passDataToActivity(String graph_name);
}
