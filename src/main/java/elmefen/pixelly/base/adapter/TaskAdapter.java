/*
 * Shows TaskBean tasks in RecyclerView rows, each with an icon, title, description and gold
 * reward. onBindViewHolder fills a row from the bean at its position, shows a two-step progress
 * bar only for the task named "Function", styles the reward button through setStatu and makes it
 * open a TaskGetGoldDialog. setStatu maps three status codes to button looks: two keep the gold
 * amount visible in different colors, the third hides it and shows the received label.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.TaskBean;
import elmefen.pixelly.view.TaskGetGoldDialog;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {

    /**
     * Status codes for setStatu: not complete is 1, completed but not claimed 2, claimed 3.
     */
    private static final int NOT_COMPLETE = 1;
    private static final int COMPLETE_RECEIVED = 3;
    private static final int COMPLETE_NOT_RECEIVED = 2;
    private Context mContext;
    private List<TaskBean> mDatas;

    public TaskAdapter(Context context, List<TaskBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.task_item, parent, false);
        TaskHolder holder = new TaskHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        holder.imgId.setImageResource(mDatas.get(position).getImageId());
        holder.name.setText(mDatas.get(position).getName());
        holder.content.setText(mDatas.get(position).getContent());
        // The reward is prefixed with a plus sign, so a gold value of 50 reads "+50".
        holder.gold.setText("+" + mDatas.get(position).getGold());
        // Exact name match; the bar runs from 0 to 2, so a progress count of 1 fills half of it.
        if (mDatas.get(position).getName().equals("Function")) {
            holder.llProgressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(2);
            holder.progressBar.setProgress(mDatas.get(position).getProgressCount());
        } else {
            holder.llProgressBar.setVisibility(View.GONE);
        }
        // Called with NOT_COMPLETE on every bind, which resets a recycled row to blue amount text,
        // gold icon and amount visible, received label hidden.
        setStatu(holder, NOT_COMPLETE);
        holder.rlTaslGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap of the reward button.
                TaskGetGoldDialog taskGetGoldDialog = new TaskGetGoldDialog(mContext);
                taskGetGoldDialog.showDialog();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so that list must not be null.
        return mDatas.size();
    }

    /**
     * Looks up the row views once; rlTaslGold is the tappable reward button and received the label
     * used by the claimed state.
     */
    public static class TaskHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView content;
        private ImageView imgId;
        private TextView gold;
        private TextView received;
        private RelativeLayout rlTaslGold;
        private ImageView ivTaskGold;
        private LinearLayout llProgressBar;
        private ProgressBar progressBar;

        public TaskHolder(View itemView) {
            super(itemView);
            imgId = itemView.findViewById(R.id.iv_task);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            llProgressBar = itemView.findViewById(R.id.ll_progress_bar);
            progressBar = itemView.findViewById(R.id.progress_bar);
            gold = itemView.findViewById(R.id.tv_gold);
            received = itemView.findViewById(R.id.tv_received);
            ivTaskGold = itemView.findViewById(R.id.iv_task_gold);
            rlTaslGold = itemView.findViewById(R.id.rl_task_gold);
        }
    }

    /**
     * Each case sets the icon, amount and received label visibility together, so moving a recycled
     * row between states leaves no stale view showing; COMPLETE_RECEIVED keeps the old text color
     * since the amount is hidden, and an unknown code changes nothing.
     */
    private void setStatu(TaskHolder holder, int statu) {
        switch (statu) {
            case NOT_COMPLETE:
                holder.rlTaslGold.setBackgroundResource(R.drawable.shape_task_not_complete_btn);
                holder.gold.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_42a4ff));
                holder.ivTaskGold.setVisibility(View.VISIBLE);
                holder.gold.setVisibility(View.VISIBLE);
                holder.received.setVisibility(View.GONE);
                break;
            case COMPLETE_NOT_RECEIVED:
                holder.rlTaslGold.setBackgroundResource(R.drawable.shape_task_complete_btn);
                holder.gold.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_white));
                holder.ivTaskGold.setVisibility(View.VISIBLE);
                holder.gold.setVisibility(View.VISIBLE);
                holder.received.setVisibility(View.GONE);
                break;
            case COMPLETE_RECEIVED:
                holder.rlTaslGold.setBackgroundResource(R.drawable.shape_task_complete_click_btn);
                holder.ivTaskGold.setVisibility(View.GONE);
                holder.gold.setVisibility(View.GONE);
                holder.received.setVisibility(View.VISIBLE);
                break;
        }
    }
}
