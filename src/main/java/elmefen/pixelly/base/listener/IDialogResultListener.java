/*
 * A callback that hands a dialog's result of type T back to its caller.
 */
package elmefen.pixelly.base.listener;

public interface IDialogResultListener<T> {
    void onDataResult(T data);
}
