/*
 * Builds and immediately shows a non-cancelable consent dialog, so constructing it is enough to
 * display it. The first "Privacy Policy" in the title is coloured red and made tappable; a tap
 * calls privacyPolicy. The two buttons call disagree or agree on the listener and then dismiss.
 * The listener is called without null checks, so it must be supplied.
 */
package elmefen.pixelly.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

public class PrivacyPolicyDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private String title;
    private String leftBtn, rightBtn;
    private OnPrivacyListener listener;

    public PrivacyPolicyDialog(Context context, String title, String leftBtn, String rightBtn, OnPrivacyListener listener) {
        this.context = context;
        this.title = title;
        this.leftBtn = leftBtn;
        this.rightBtn = rightBtn;
        this.listener = listener;
        this.doInit();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 监听
     */
    public interface OnPrivacyListener {
        void agree();

        void disagree();

        void privacyPolicy();
    }

    private void doInit() {
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_privacy_policy);
        // Not cancelable, so back does not dismiss; the dialog stays until one of the two buttons
        // is tapped.
        dialog.setCancelable(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        final String pp = "Privacy Policy";
        // Precondition: title must contain exactly "Privacy Policy". Otherwise indexOf returns -1
        // and setSpan rejects the negative start. Example: "Read our Privacy Policy" gives start 9
        // and end 9 + 14 = 23.
        int start = title.indexOf(pp);
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + pp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.privacyPolicy();
            }
        }, start, start + pp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvTitle.setText(builder);


        TextView tvLeftBtn = (TextView) dialog.findViewById(R.id.tv_disagree);
        tvLeftBtn.setText(leftBtn);
        tvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.disagree();
                dialog.dismiss();
            }
        });
        TextView tvRightBtn = (TextView) dialog.findViewById(R.id.tv_agree);
        tvRightBtn.setText(rightBtn);
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.agree();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
