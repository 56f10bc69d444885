/*
 * Shows the same coin-pack rows as PurchaseAdapter, using the same item layout and CoinsBean list.
 * It also sizes each row so that three fit across the screen, with a 2:3 width-to-height shape.
 * Binding follows the same rules: best badge on the first row, optional discount and caption, and
 * a struck-through original price. Taps report the bind-time position to the optional
 * OnStoreBuyListener.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.CoinsBean;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.view.StrokeTextView;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.PurchaseViewHolder> {
    private Context mContext;
    private ArrayList<CoinsBean> coinsList;
    private StoreAdapter.OnStoreBuyListener onStoreBuyListener;
    /**
     * Screen width in pixels, read on the first inflate and reused afterwards; 0 means it has not
     * been read yet.
     */
    private int screenWidth = 0;

    public void setOnStoreBuyListener(StoreAdapter.OnStoreBuyListener onStoreBuyListener) {
        this.onStoreBuyListener = onStoreBuyListener;
    }

    public StoreAdapter(Context context, ArrayList<CoinsBean> coinsList) {
        mContext = context;
        this.coinsList = coinsList;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_task_coins, parent, false);
        if (screenWidth == 0) {
            // Read from the default display through WindowManager; the cached value is never
            // refreshed afterwards.
            screenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        // 32 dp, converted to pixels by DensityUtil, is taken off the width before dividing by
        // three. Example: on a 1080 px screen where 32 dp is 96 px, this gives (1080 - 96) / 3 =
        // 328 px wide and (int)(328 * 1.5) = 492 px tall.
        int width = (screenWidth - DensityUtil.dp2px(mContext, 32)) / 3;
        // getLayoutParams is non-null here because inflate was given the parent.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = (int) (width * 1.5);
        return new StoreAdapter.PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder holder, final int position) {
        if (coinsList != null && coinsList.size() > position) {
            holder.mIvCommodity.setBackgroundResource(coinsList.get(position).getCommodity());
            // Position 0 always shows the best badge.
            holder.mIvBest.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            // Visibility is set in both branches because recycled holders carry the previous row's
            // state. Example: a discount of 15 shows "-15%".
            if (coinsList.get(position).getDiscount() > 0) {
                holder.mTvDiscount.setVisibility(View.VISIBLE);
                holder.mTvDiscount.setText("-" + coinsList.get(position).getDiscount() + "%");
            } else {
                holder.mTvDiscount.setVisibility(View.GONE);
            }
            holder.mTvIntroduce.setBorderColor(coinsList.get(position).getBorderColor());
            if (coinsList.get(position).getIntroduce() == null) {
                holder.mTvIntroduce.setVisibility(View.GONE);
            } else {
                holder.mTvIntroduce.setVisibility(View.VISIBLE);
                holder.mTvIntroduce.setText(coinsList.get(position).getIntroduce());
            }
            // A null or "-1" value hides the original price with INVISIBLE, which keeps its space
            // in the layout.
            if (coinsList.get(position).getOriginalPrice() == null || "-1".equals(coinsList.get(position).getOriginalPrice())) {
                holder.mTvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvOriginalPrice.setVisibility(View.VISIBLE);
                // setFlags replaces the paint flags with strike-through only.
                holder.mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mTvOriginalPrice.setText(coinsList.get(position).getOriginalPrice());
            }
            holder.mTvBuy.setText(coinsList.get(position).getPrice());
            // Reports the position captured at bind time.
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

    public interface OnStoreBuyListener {
        void onStoreBuy(int position);
    }
}
