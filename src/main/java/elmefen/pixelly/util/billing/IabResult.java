/*
 * Pairs a billing response code with a readable message; code 0 counts as success and any other
 * code as failure.
 */
package elmefen.pixelly.util.billing;

public class IabResult {
    int responseCode;
    String message;
    
    public IabResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // A null or blank message is replaced by IabHelper's description of the code; otherwise
        // that description is appended, so "x" becomes "x (response: <desc>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(responseCode);
        }
        else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
        }
    }
    public int getResponse() {
        return responseCode;
    }
    public String getMessage() {
        return message;
    }
    public boolean isSuccess() {
        return responseCode == 0;
    }
    public boolean isFailure() {
        return !isSuccess();
    }
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
