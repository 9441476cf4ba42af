/*
 * Implemented by the activity that myBTmessageHandler passes incoming messages, command responses
 * and response timeouts to.
 */
package melnerix.si.btcommunication.bt;

public interface BTreceiverInterface
{
	abstract public void gotMessage(String message);
	abstract public void gotResponseMessage(String response);
	abstract public void gotResponseTimeout();
	
}
