/*
 * Renders one row per ranked item: a rank marker, the item's name, and a progress bar with a
 * percentage taken from the item's rate. Positions 0, 1 and 2 show the first, second and third
 * rank drawables with no text, and later positions show a 1-based number. A displayMode of 1 also
 * shows question and reply counts. The mode is set in the constructor or by setDisplayMode.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.calnolor.cj_yun.R;

public class ConsultRankAdapter extends BaseListAdapter<NewBrokeItem>
{

    /**
     * A value of 1 shows the count row; any other value hides it.
     */
    private int displayMode;
    /**
     * 构造函数
     */
    public ConsultRankAdapter(int mode)
    {
        this.displayMode = mode;
    }

    /**
     *
     * @param mode 显示模式
     */
    public void setDisplayMode(int mode)
    {
        // Takes effect on the next bind only, because it does not refresh the list itself.
        this.displayMode = mode;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {

        RankViewHolder holder;
        // A new row caches its views in a holder stored as the tag, and a recycled row reuses that
        // holder.
        if (convertView == null)
        {
            holder = new RankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_item_consult_lv, null);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_rank_consult);
            holder.rankNameView = ((TextView) convertView.findViewById(R.id.rank_name));
            holder.rankNumView = (TextView) convertView.findViewById(R.id.rank_num_consult);
            holder.progressTextView = (TextView) convertView.findViewById(R.id.progress_rank_consult);
            holder.questionNumView = (TextView) convertView.findViewById(R.id.question_num);
            holder.answerNumView = (TextView) convertView.findViewById(R.id.answer_num);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.ll_num);
            convertView.setTag(holder);
        } else
        {
            holder = (RankViewHolder) convertView.getTag();
        }
        NewBrokeItem brokeItem = items.get(position);

        //显示排名图片标识
        if (position == 0 && items.get(0) != null)
        {//榜首
            // The text is cleared so the rank drawable alone marks the top positions.
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_first);
        } else if (position == 1 && items.get(1) != null)
        {
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_second);
        } else if (position == 2 && items.get(2) != null)
        {
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_third);
        } else
        {//其余排名
            // Shows a 1-based rank; for example, position 3 shows "4". A background of 0 removes
            // any drawable left from a recycled top-three row.
            holder.rankNumView.setText((position + 1) + "");
            holder.rankNumView.setBackgroundResource(0);
        }
        if (displayMode == 1)
        {
            holder.numLayout.setVisibility(View.VISIBLE);
            // String.format fills the problem_num and reply_num templates with the item's total
            // and reply number.
            holder.questionNumView.setText(String.format(context.getResources().getString(R.string.problem_num), brokeItem.getTotal()));
            holder.answerNumView.setText(String.format(context.getResources().getString(R.string.reply_num), brokeItem.getReplynumber()));
        } else
        {
            holder.numLayout.setVisibility(View.GONE);
        }

        //数据呈现
        holder.rankNameView.setText(brokeItem.getName() + "");
        // The rate is used directly both as progress and as the percentage text; for example, 75
        // gives progress 75 and "75%".
        holder.progressBar.setProgress(brokeItem.getRate());
        holder.progressTextView.setText(brokeItem.getRate() + "%");
        if (displayMode == 1)
        {
            holder.numLayout.setVisibility(View.VISIBLE);
            holder.questionNumView.setText(String.format(context.getResources().getString(R.string.problem_num), brokeItem.getTotal()));
            holder.answerNumView.setText(String.format(context.getResources().getString(R.string.reply_num), brokeItem.getReplynumber()));
        } else
        {
            holder.numLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class RankViewHolder
    {
        public TextView rankNumView;
        public ProgressBar progressBar;
        public TextView rankNameView;
        public TextView progressTextView;
        public TextView questionNumView;
        public TextView answerNumView;
        public LinearLayout numLayout;
    }
}
