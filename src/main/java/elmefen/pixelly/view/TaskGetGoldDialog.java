/*
 * Wraps a Dialog built from a layout with a close icon and two receive controls, all routed to one
 * click handler. Each control dismisses the dialog. The two receive controls first call the
 * matching method of an optional listener, which is only notified if it was set through
 * setOnStopAnimListener before the click.
 */
package elmefen.pixelly.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

public class TaskGetGoldDialog implements View.OnClickListener {

    private Dialog mDialog;

    private ImageView mIvClose;
    private LinearLayout mLlDoubleReceive;
    private TextView mTvReceive;
    private Context mContext;
    private OnStopTaskListener onStopTaskListener;

    public void setOnStopAnimListener(OnStopTaskListener onStopTaskListener) {
        this.onStopTaskListener = onStopTaskListener;
    }

    public TaskGetGoldDialog(Context context) {
        this.mContext = context;
        doInit();
    }

    private void doInit() {
        mDialog = new Dialog(mContext, R.style.dark_custom_dialog);
        mDialog.setContentView(R.layout.dialog_task_gold);
        // The back key cancels the dialog, but touches outside it do not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        // These views must exist in the layout, or the setOnClickListener calls below throw a
        // NullPointerException.
        mIvClose = mDialog.findViewById(R.id.iv_close);
        mLlDoubleReceive = mDialog.findViewById(R.id.ll_double_receive);
        mTvReceive = mDialog.findViewById(R.id.tv_receive);


        mIvClose.setOnClickListener(this);
        mLlDoubleReceive.setOnClickListener(this);
        mTvReceive.setOnClickListener(this);

    }

    public void showDialog() {
        mDialog.show();
    }

    public void closeDialog() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id; with no listener set, the receive controls still close the dialog,
        // and the listener call is skipped.
        int id = view.getId();
        if (id == R.id.iv_close) {
            closeDialog();
        } else if (id == R.id.ll_double_receive) {
            if (onStopTaskListener != null) {
                onStopTaskListener.doubleReceive();
            }
            closeDialog();
        } else if (id == R.id.tv_receive) {
            if (onStopTaskListener != null) {
                onStopTaskListener.receive();
            }

            closeDialog();
        }

    }

    public interface OnStopTaskListener {
        void doubleReceive();
        void receive();
    }
}
