/*
 * Callbacks for incoming BT messages, replies to a request, and a reply that timed out.
 */
package interfaces;

public interface BTreceiverInterface {
	public void gotMessage(String message);

	public void gotResponseMessage(String message);

	public void gotResponseTimeout();

}
