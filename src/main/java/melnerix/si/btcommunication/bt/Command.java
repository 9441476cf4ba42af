/*
 * Pairs a command string with a completion listener that judges when a reply is finished. response
 * is a public mutable field filled in later, and toString prints command and response in plain and
 * hex form.
 */
package melnerix.si.btcommunication.bt;

import GeneralHelper.HexStringUtils;

public class Command {
	public final String command;
	public String response;
	public final ICompletionListener completionListner;

	public Command(String command, ICompletionListener completeListner) {
		this.completionListner = completeListner;
		this.command = command;	
	}
      
	
	@Override
	public String toString() {
		return String.format("Command:%s/%s (hex %s/%s)", this.command,
				this.response, HexStringUtils.toHexString(this.command),
				HexStringUtils.toHexString(this.response)
				);
	}
}
