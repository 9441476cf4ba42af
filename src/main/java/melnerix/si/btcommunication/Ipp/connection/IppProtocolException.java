package melnerix.si.btcommunication.Ipp.connection;

/**
 * Exceptions for handling problems during IPP. Can be general error or time out
 *
 */
public class IppProtocolException extends Exception {

    /**
     * Timeout and general errors differ only by message text here.
     */
    public IppProtocolException(String message) {
        super(message);
    }

}
