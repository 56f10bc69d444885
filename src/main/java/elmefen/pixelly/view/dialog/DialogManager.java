package elmefen.pixelly.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Hosts a Dialog made by a factory in a (platform) DialogFragment, so DialogHelper can show it
 * under a tag. The cancelable flag is applied by the fragment and overrides the Dialog's own.
 */
public class DialogManager extends DialogFragment {

    private DialogFactory mFactory;
    private OnDialogCancelListener mCancelListener;

    public static DialogManager newInstance(DialogFactory factory, boolean cancelable, OnDialogCancelListener listener) {
        DialogManager dialogManager = new DialogManager();
        dialogManager.mFactory = factory;
        dialogManager.mCancelListener = listener;
        dialogManager.setCancelable(cancelable);
        return dialogManager;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the system (rotation, restored process) the factory is gone, so this copy
        // closes at once; the host shows the dialog again when its user asks for it.
        if (mFactory == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return mFactory.createDialog(getActivity());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }

    /**
     * Builds the Dialog once the fragment is attached; the context is the host activity.
     */
    public interface DialogFactory {
        Dialog createDialog(Context context);
    }

    public interface OnDialogCancelListener {
        void onCancel(DialogInterface dialog);
    }
}
