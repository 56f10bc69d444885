/*
 * Shows a consent dialog whose text links two phrases to PrivateActivity and whose button reports
 * acceptance. The constructor does all the setup in doInit. It inflates the layout into a
 * CusDialog, builds the linked text and sizes the container, so showDialog can be called right
 * after construction. Back presses and outside touches do not cancel the dialog. A tap on the
 * button first calls the registered OnCheckListener, if there is one, and then dismisses the
 * dialog.
 */
package com.synotix.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import com.synotix.ui.activity.PrivateActivity;
import com.synotix.ui.view.CusDialog;

public class PvtPolicyDialog implements View.OnClickListener {
    private Context mContext;
    private CusDialog mDialog;
    private ImageView icon;
    private RelativeLayout mContainer;
    private Button mCheckBtn;
    /**
     * Optional. While it is null, a button tap only closes the dialog.
     */
    private OnCheckListener mListener;
    private TextView mPvtWords;
    /**
     * Both linked phrases must appear verbatim in this text, because their spans are found with
     * indexOf. A missing phrase yields -1, and setSpan then rejects the range.
     */
    private static final String PVT_DIALOG_WORDS = "By tapping Accept and Continue,you are confirming that you reviewed and accepted our Terms of Use and Privacy Policy";

    public void setmListener(OnCheckListener mListener) {
        this.mListener = mListener;
    }

    public interface OnCheckListener {
        void onCheckPvtPolicy();
    }

    /**
     * doInit casts this context to Activity to read the screen width, so anything other than an
     * Activity makes construction throw ClassCastException.
     */
    public PvtPolicyDialog(Context context) {
        this.mContext = context;
        doInit();
    }

    private void doInit() {
        mDialog = new CusDialog(mContext, R.style.aar_dark_custom_dialog);
        mDialog.setContentView(R.layout.aar_pvt_policy_layout);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        icon = mDialog.findViewById(R.id.icon);
        mCheckBtn = mDialog.findViewById(R.id.btn_check);

        mContainer = mDialog.findViewById(R.id.container);

        mPvtWords = mDialog.findViewById(R.id.pvt_words);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(PVT_DIALOG_WORDS);

        // The span covers [start, end): "Terms of Use" starts at index 85 and is 12 characters
        // long, so it spans 85 to 97. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out
        // of the span.
        int start = PVT_DIALOG_WORDS.indexOf("Terms of Use");
        int end = start + "Terms of Use".length();
        int textColor = mContext.getResources().getColor(R.color.aar_pvt_checkbtn_color_normal);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the TextView to its ClickableSpans. Without it the
        // links are still drawn but taps do nothing.
        mPvtWords.setMovementMethod(LinkMovementMethod.getInstance());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The pageIndex extra is the only thing that tells the two links apart: 1 here, 0
                // for the privacy phrase. Because the context is an Activity, no new-task flag is
                // needed to start the activity.
                Intent intent = new Intent(mContext, PrivateActivity.class);
                intent.putExtra("pageIndex", 1);
                mContext.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same steps repeat for the second phrase, which runs from 102 to 116, the end of the
        // text.
        start = PVT_DIALOG_WORDS.indexOf("Privacy Policy");
        end = start + "Privacy Policy".length();
        textColor = mContext.getResources().getColor(R.color.aar_pvt_checkbtn_color_normal);
        colorSpan = new ForegroundColorSpan(textColor);
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPvtWords.setMovementMethod(LinkMovementMethod.getInstance());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, PrivateActivity.class);
                intent.putExtra("pageIndex", 0);
                mContext.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        mPvtWords.setText(spannableString);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The target width is 85% of the screen width, truncated to an int. A 1000-pixel-wide
        // screen gives 850, and the next step caps that at the mysize_320 dimension in pixels.
        int width = new Float(0.85
                * getScreenWidth((Activity) (mContext))).intValue();
        params.width = Math.min(width, mContext.getResources()
                .getDimensionPixelSize(R.dimen.mysize_320));
        mContainer.setLayoutParams(params);

        mCheckBtn.setOnClickListener(this);
    }

    /**
     * Returns the default display width in pixels from the deprecated Display.getWidth. It falls
     * back to 800 when the reported width is 0 or when any exception is thrown, such as for a null
     * activity.
     */
    public static int getScreenWidth(Activity activity) {
        try {
            //noinspection deprecation
            int screenWidth = activity.getWindowManager()
                    .getDefaultDisplay().getWidth();
            return screenWidth == 0 ? 800 : screenWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 800;
    }

    /**
     * Applies the same 0-or-exception fallback to 800 as getScreenWidth, but for the height.
     */
    public static int getScreenHeight(Activity activity) {
        try {
            //noinspection deprecation
            int screenHeight = activity.getWindowManager()
                    .getDefaultDisplay().getHeight();
            return screenHeight == 0 ? 800 : screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 800;
    }

    public void setIcon(int resourceId) {
        // findViewById returns null when the layout has no view with this id, and the call then
        // does nothing.
        if (icon != null) {
            icon.setImageResource(resourceId);
        }
    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the accept button is handled here. The listener runs before the dismissal, while
        // the dialog is still showing.
        if (view == mCheckBtn) {
            if (mListener != null) {
                mListener.onCheckPvtPolicy();
            }
            closeDialog();
        }
    }
}
