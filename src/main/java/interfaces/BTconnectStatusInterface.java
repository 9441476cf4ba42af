/*
 * Callback pair a listener implements to hear that a BT connection was made or lost.
 */
package interfaces;

public interface BTconnectStatusInterface {

	public void gotConnected();

	public void gotDisconnected();

}
