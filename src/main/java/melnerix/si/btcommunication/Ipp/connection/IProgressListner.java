/*
 * Callback set for reporting a multi-file operation: its start with a file count, per-file
 * progress, percentage messages, errors, and upload or download completion.
 */
package melnerix.si.btcommunication.Ipp.connection;

public interface IProgressListner {
	public void operationStarted(String op, int file_count);
	public void progressUpdate(int file_number);
	public void progressMsgUpdate(String msg, int progress_percent);
	public void operationError(String msgError);
	public void uploadFinished(String msgFinished);
	public void downloadFinished(String msgFinished);
}
