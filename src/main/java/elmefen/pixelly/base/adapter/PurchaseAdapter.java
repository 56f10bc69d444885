/*
 * Lists coin packs in a RecyclerView, filling each row from a CoinsBean: product image, price,
 * optional discount badge, optional caption and a struck-through original price. The first row
 * always gets the best badge. Tapping a row passes its bind-time position to the optional
 * OnStoreBuyListener; the adapter itself performs no purchase.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.CoinsBean;
import elmefen.pixelly.view.StrokeTextView;

import java.util.ArrayList;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {
    private Context mContext;
    private ArrayList<CoinsBean> coinsList;
    private PurchaseAdapter.OnStoreBuyListener onStoreBuyListener;

    public void setOnStoreBuyListener(PurchaseAdapter.OnStoreBuyListener onStoreBuyListener) {
        this.onStoreBuyListener = onStoreBuyListener;
    }

    public PurchaseAdapter(Context context, ArrayList<CoinsBean> coinsList) {
        mContext = context;
        this.coinsList = coinsList;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the row receives layout params from its
        // layout file.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_task_coins, parent, false);
        return new PurchaseAdapter.PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder holder, final int position) {
        if (coinsList != null && coinsList.size() > position) {
            holder.mIvCommodity.setBackgroundResource(coinsList.get(position).getCommodity());
            // Only position 0 shows the best badge, whatever order the list is in.
            holder.mIvBest.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            // Each optional view has its visibility set in both branches, because recycled holders
            // keep the state of their previous row. Example: a discount of 20 shows "-20%", while
            // 0 or a negative value hides the badge.
            if (coinsList.get(position).getDiscount() > 0) {
                holder.mTvDiscount.setVisibility(View.VISIBLE);
                holder.mTvDiscount.setText("-" + coinsList.get(position).getDiscount() + "%");
            } else {
                holder.mTvDiscount.setVisibility(View.GONE);
            }
            // The border color is applied even when the caption ends up hidden.
            holder.mTvIntroduce.setBorderColor(coinsList.get(position).getBorderColor());
            if (coinsList.get(position).getIntroduce() == null) {
                holder.mTvIntroduce.setVisibility(View.GONE);
            } else {
                holder.mTvIntroduce.setVisibility(View.VISIBLE);
                holder.mTvIntroduce.setText(coinsList.get(position).getIntroduce());
            }
            // A null or "-1" original price means there is no old price. INVISIBLE, rather than
            // GONE, keeps the view's space in the layout.
            if (coinsList.get(position).getOriginalPrice() == null || "-1".equals(coinsList.get(position).getOriginalPrice())) {
                holder.mTvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvOriginalPrice.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's flags with strike-through alone, which marks this
                // as the old price.
                holder.mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mTvOriginalPrice.setText(coinsList.get(position).getOriginalPrice());
            }
            holder.mTvBuy.setText(coinsList.get(position).getPrice());
            // The position used on tap is the one captured at bind time.
            holder.mRlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onStoreBuyListener != null) {
                        onStoreBuyListener.onStoreBuy(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return coinsList.size();
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlParent;
        private ImageView mIvCommodity;
        private ImageView mIvBest;
        private TextView mTvDiscount;
        private TextView mTvBuy;
        private StrokeTextView mTvIntroduce;
        private TextView mTvOriginalPrice;

        public PurchaseViewHolder(View view) {
            super(view);
            mRlParent = view.findViewById(R.id.rl_parent);
            mIvCommodity = view.findViewById(R.id.iv_commodity);
            mIvBest = view.findViewById(R.id.iv_best);
            mTvDiscount = view.findViewById(R.id.tv_discount);
            mTvBuy = view.findViewById(R.id.tv_buy);
            mTvIntroduce = view.findViewById(R.id.tv_introduce);
            mTvOriginalPrice = view.findViewById(R.id.tv_original_price);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnStoreBuyListener {
        void onStoreBuy(int position);
    }
}
