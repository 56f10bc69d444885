/*
 * Builds a non-cancelable dialog that shows a coin amount and a gift card code; its single button
 * is the only way to close it. Tapping the button first calls showDialog on the hosting
 * MainActivityX. It then reports the coin amount to the optional OnGetGiftCard callback and
 * dismisses the dialog.
 */
package elmefen.pixelly.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.widget.activity.MainActivityX;

public class GiftCardDialog {
    private Context mContext;
    private Dialog mDialog;
    private String code;
    private int coins;
    private OnGetGiftCard onGetGiftCard;

    public GiftCardDialog(Context context, String code, int coins, OnGetGiftCard onGetGiftCard) {
        this.mContext = context;
        this.code = code;
        this.coins = coins;
        this.onGetGiftCard = onGetGiftCard;
        doInit();
    }

    private void doInit() {
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_free_get);
        mDialog.setCancelable(false);
        TextView tvCoins = (TextView) mDialog.findViewById(R.id.tv_coins);
        tvCoins.setText("+" + coins);

        TextView tvCode = (TextView) mDialog.findViewById(R.id.tv_code);
        tvCode.setText("GIFT CARD: " + code);
        TextView tvFreeGet = (TextView) mDialog.findViewById(R.id.tv_free_get);
        // The click casts the context to MainActivityX, so this dialog must be built with that
        // activity as its context.
        tvFreeGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivityX)mContext).showDialog();
                if (onGetGiftCard != null)
                    onGetGiftCard.giftCard(coins);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Does not show anything; the caller must call show() on the returned Dialog.
     */
    public Dialog showDialog() {

        return mDialog;
    }

    //回调更新金币
    public interface OnGetGiftCard {
        void giftCard(int gold);
    }
}
