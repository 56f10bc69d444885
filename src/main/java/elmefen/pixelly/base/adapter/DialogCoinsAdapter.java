/*
 * Backs a coin-purchase list in a dialog, building each row from a CoinsBean. A row shows the item
 * icon, a "best" badge on the first row only, a discount label, an intro text with a border color,
 * a struck-through original price and the current price. Tapping a row reports its position to the
 * registered OnStoreBuyListener.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.CoinsBean;
import elmefen.pixelly.view.StrokeTextView;

import java.util.ArrayList;

public class DialogCoinsAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<CoinsBean> coinsList;
    private OnStoreBuyListener onStoreBuyListener;

    public void setOnStoreBuyListener(OnStoreBuyListener onStoreBuyListener) {
        this.onStoreBuyListener = onStoreBuyListener;
    }

    public DialogCoinsAdapter(Context context, ArrayList<CoinsBean> coinsBeans) {
        this.layoutInflater = LayoutInflater.from(context);
        this.coinsList = coinsBeans;
    }

    @Override
    public int getCount() {
        return coinsList.size();
    }

    @Override
    public Object getItem(int position) {
        return coinsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call instead of reusing convertView, so no state from
        // an earlier row can carry over.
        convertView = layoutInflater.inflate(R.layout.item_dialog_task_coins, null);
        RelativeLayout rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
        ImageView iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
        ImageView iv_best = (ImageView) convertView.findViewById(R.id.iv_best);
        TextView tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
        TextView tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
        StrokeTextView tv_introduce = (StrokeTextView) convertView.findViewById(R.id.tv_introduce);
        TextView tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
        if (coinsList != null && coinsList.size() > position) {
            iv_commodity.setBackgroundResource(coinsList.get(position).getCommodity());
            // Only the first offer carries the "best" badge.
            iv_best.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Zero or negative discounts hide the label; e.g. 20 shows "-20%".
            if (coinsList.get(position).getDiscount() > 0) {
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText("-" + coinsList.get(position).getDiscount() + "%");
            } else {
                tv_discount.setVisibility(View.GONE);
            }
            tv_introduce.setBorderColor(coinsList.get(position).getBorderColor());
            // A null intro hides the stroked text; its border color is still set first.
            if (coinsList.get(position).getIntroduce() == null) {
                tv_introduce.setVisibility(View.GONE);
            } else {
                tv_introduce.setVisibility(View.VISIBLE);
                tv_introduce.setText(coinsList.get(position).getIntroduce());
            }
            // Null or "-1" hides the original price with INVISIBLE, which keeps its space so rows
            // stay aligned; otherwise it is drawn struck through.
            if (coinsList.get(position).getOriginalPrice() == null || "-1".equals(coinsList.get(position).getOriginalPrice())) {
                tv_original_price.setVisibility(View.INVISIBLE);
            } else {
                tv_original_price.setVisibility(View.VISIBLE);
                tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_original_price.setText(coinsList.get(position).getOriginalPrice());
            }
            tv_buy.setText(coinsList.get(position).getPrice());
            // The listener is read at click time, so it may be set after rows exist; the row
            // position is passed as the buy id.
            rl_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStoreBuyListener != null) {
                        onStoreBuyListener.onStoreBuy(position);
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnStoreBuyListener {
        void onStoreBuy(int buyId);
    }
}
