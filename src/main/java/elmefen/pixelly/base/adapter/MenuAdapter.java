/*
 * Shows a settings-style menu in a RecyclerView built from a list of MenuBean entries. Each
 * entry's type picks one of three row layouts: a bare header, a section title, or an icon row that
 * reacts to taps. getItemViewType passes the bean's type straight to onCreateViewHolder, which
 * inflates the matching layout, and onBindViewHolder fills in the text and icon. Tapping an icon
 * row runs an action chosen by comparing the row's name with localized strings, then notifies the
 * optional OnClickListeren.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.MenuBean;
import elmefen.pixelly.util.MenuUtil;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private Context mContext;
    private List<MenuBean> mData;

    public MenuAdapter(Context context, List<MenuBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * These values must match what MenuBean.getType() returns, because getItemViewType passes that
     * type through unchanged.
     */
    private final int HEADER = 0;
    private final int NATIVE = 1;
    private final int TITLE = 2;

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.menu_header, parent, false));
        } else if (viewType == NATIVE) {
            return new NativeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.menu_native, parent, false));
        } else {
            return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.menu_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        // Header rows carry no data, so only NATIVE and TITLE rows are bound here.
        if (mData.get(position).getType() == NATIVE) {
            NativeViewHolder holders = (NativeViewHolder) holder;
            holders.tvText.setText(mData.get(position).getName());
            holders.ivIcon.setImageResource(mData.get(position).getIcon());
            // The listener uses the position captured at bind time. It matches rows by display
            // name rather than by an id, so renaming one of these string resources changes which
            // action a row triggers.
            holders.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names are compared with strings read through App's context, so a row matches
                    // only if its name came from the same resources in the same locale.
                    if (mData.get(position).getName().equals(App.getContext().getResources().getString(R.string.common_rate))) {
                        MenuUtil.rate(mContext);
                    } else if (mData.get(position).getName().equals(App.getContext().getResources().getString(R.string.common_us))) {
                        // Any exception from MenuUtil.sendEmail is caught and shown as a short
                        // toast, so it does not propagate out of the click handler.
                        try {
                            MenuUtil.sendEmail("support@mail.example", null);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "fail", Toast.LENGTH_SHORT).show();
                        }
                    } else if (mData.get(position).getName().equals(App.getContext().getResources().getString(R.string.common_ver))) {
                        // the version entry has no action of its own
                    } else if (mData.get(position).getName().equals(App.getContext().getResources().getString(R.string.common_course))) {
                        // the course entry has no action of its own
                    } else if (mData.get(position).getName().equals(App.getContext().getResources().getString(R.string.common_share))) {
                        MenuUtil.shareText(mContext);
                    }
                    // Runs after every tap on an icon row, whether or not any named action
                    // matched.
                    if (clickListener != null)
                        clickListener.onClick();
                }
            });
        } else if (mData.get(position).getType() == TITLE) {
            TitleViewHolder holders = (TitleViewHolder) holder;
            holders.tvText.setText(mData.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type decides the view type, so the list can mix headers, titles and icon
        // rows in any order.
        return mData.get(position).getType();
    }

    public class HeaderViewHolder extends MenuViewHolder {

        public HeaderViewHolder(View view) {
            super(view);

        }
    }

    public class TitleViewHolder extends MenuViewHolder {
        private TextView tvText;

        public TitleViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tv_text);
        }
    }

    public class NativeViewHolder extends MenuViewHolder {
        private ImageView ivIcon;
        private TextView tvText;
        private LinearLayout llItem;

        public NativeViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tv_text);
            ivIcon = view.findViewById(R.id.iv_icon);
            llItem = view.findViewById(R.id.ll_item);
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public MenuViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Optional; while it is null, a tap performs only the built-in action.
     */
    OnClickListeren clickListener;

    public void setOnClickListeren(OnClickListeren listeren) {
        clickListener = listeren;
    }

    public interface OnClickListeren {
        public void onClick();
    }
}
