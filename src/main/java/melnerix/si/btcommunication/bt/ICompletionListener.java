/*
 * Decides from the response text received so far whether the answer is complete.
 */
package melnerix.si.btcommunication.bt;

public interface ICompletionListener
{
    boolean isAnswerFinished(String response);
}
