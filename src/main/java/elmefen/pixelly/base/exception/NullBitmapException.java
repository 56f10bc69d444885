/*
 * A checked exception whose message is always the fixed no-bitmap text, whatever argument is
 * passed.
 */
package elmefen.pixelly.base.exception;

public class NullBitmapException extends Exception {

    public NullBitmapException() {
        this("");
    }

    public NullBitmapException(String message) {
        super("No bitmap parameters were passed in");
    }
}
