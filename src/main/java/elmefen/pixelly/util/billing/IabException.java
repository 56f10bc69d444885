/*
 * Wraps an IabResult in a checked exception so billing failures can be thrown; every constructor
 * ends in the (IabResult, Exception) one, which uses the result's message.
 */
package elmefen.pixelly.util.billing;

public class IabException extends Exception {

    IabResult mResult;

    public IabException(IabResult r) {
        // The cast picks the two-argument constructor, leaving the cause null.
        this(r, (Exception)null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() { return mResult; }
}
