/*
 * Backs the coin store list: each row is inflated new and filled from the CoinsBean at its
 * position. The bean supplies the product image, the price, an optional discount badge, optional
 * introduction text with a border colour, and an optional struck-through original price. Only the
 * first row shows the "best" marker. Tapping a row passes its position to the listener set through
 * setOnStoreBuyListener. The listener is read when the tap happens, so it can be set before or
 * after rows are built.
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

public class CoinsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<CoinsBean> coinsList;
    /**
     * Stays null until setOnStoreBuyListener is called; taps are ignored while it is null.
     */
    private OnStoreBuyListener onStoreBuyListener;

    public void setOnStoreBuyListener(OnStoreBuyListener onStoreBuyListener) {
        this.onStoreBuyListener = onStoreBuyListener;
    }

    public CoinsAdapter(Context context, ArrayList<CoinsBean> coinsList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.coinsList = coinsList;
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
        // The id is just the position, so an id does not follow its bean if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row. Because the root is null,
        // the layout params declared on the XML root element are not applied.
        View contentView = layoutInflater.inflate(R.layout.item_task_coins, null);

        RelativeLayout rlParent = (RelativeLayout) contentView.findViewById(R.id.rl_parent);
        ImageView ivCommodity = (ImageView) contentView.findViewById(R.id.iv_commodity);
        ImageView ivBest = (ImageView) contentView.findViewById(R.id.iv_best);
        TextView tvDiscount = (TextView) contentView.findViewById(R.id.tv_discount);
        TextView tvBuy = (TextView) contentView.findViewById(R.id.tv_buy);
        StrokeTextView tvIntroduce = (StrokeTextView) contentView.findViewById(R.id.tv_introduce);
        TextView tvOriginalPrice = (TextView) contentView.findViewById(R.id.tv_original_price);

        // If the position is out of range, the row is returned unfilled and has no click listener.
        if (coinsList != null && coinsList.size() > position) {
            ivCommodity.setBackgroundResource(coinsList.get(position).getCommodity());
            ivBest.setVisibility(position == 0 ? View.VISIBLE : View.GONE);//标记最划算额度
            // For example, a discount of 20 shows "-20%"; a discount of zero or less hides the
            // badge.
            if (coinsList.get(position).getDiscount() > 0) {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText("-" + coinsList.get(position).getDiscount() + "%");
            } else {
                tvDiscount.setVisibility(View.GONE);
            }

            tvIntroduce.setBorderColor(coinsList.get(position).getBorderColor());

            if (coinsList.get(position).getIntroduce() == null) {
                tvIntroduce.setVisibility(View.GONE);
            } else {
                tvIntroduce.setVisibility(View.VISIBLE);
                tvIntroduce.setText(coinsList.get(position).getIntroduce());
            }

            // Both null and "-1" mean there is no original price. INVISIBLE keeps the price's
            // space in the layout, unlike GONE.
            if (coinsList.get(position).getOriginalPrice() == null || "-1".equals(coinsList.get(position).getOriginalPrice())) {
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                tvOriginalPrice.setVisibility(View.VISIBLE);
                // The strike-through flag is ORed onto the paint's existing flags so the other
                // flags are kept.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//在原价上加上横线
                tvOriginalPrice.setText(coinsList.get(position).getOriginalPrice());
            }

            tvBuy.setText(coinsList.get(position).getPrice());

            // The final position is captured here, so each row reports the index it was built for.
            rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStoreBuyListener != null) {
                        onStoreBuyListener.onStoreBuy(position);
                    }
                }
            });
        }
        return contentView;
    }

    public interface OnStoreBuyListener {
        void onStoreBuy(int position);
    }

}
