/*
 * Shows questions as RecyclerView rows, each with the asker's avatar, nickname, question text and
 * creation date, plus a hint that appears only when the question has images. Rows are inflated
 * from platform_no_answer_item and filled by NoAnswerHolder.bind from the PlatformQAEntity at that
 * position.
 */
package app.news.list.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.calnolor.cj_yun.R;

public class PlatformNoAnswerAdapter extends BaseRecyclerAdapter<PlatformQAEntity> {

    public PlatformNoAnswerAdapter(Context context) {
        // Sets the inherited context field, which onCreateViewHolder needs to get a
        // LayoutInflater. Without it, creating the first row would fail.
        this.context = context;
    }


    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the RecyclerView adds the row itself.
        View noAnswerView = LayoutInflater.from(context).inflate(R.layout.platform_no_answer_item, parent, false);
        return new NoAnswerHolder(noAnswerView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        ((NoAnswerHolder) holder).bind(items.get(position));
    }

    class NoAnswerHolder extends BaseRecyclerViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView questionView;
        TextView dateView;
        TextView hintView;

        /**
         * Looks up every child view once here, so bind only sets values on the stored references.
         */
        public NoAnswerHolder(View view) {
            super(view, null);
            avatarView = view.findViewById(R.id.platform_ask_img);
            nameView = view.findViewById(R.id.platform_ask_name);
            questionView = view.findViewById(R.id.platform_question);
            dateView = view.findViewById(R.id.platform_ask_date);
            hintView = view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(PlatformQAEntity entity) {
            ImageLoaderUtils.displayImage(entity.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
            nameView.setText(entity.getNickname());
            questionView.setText(entity.getQuestion());
            dateView.setText(entity.getCreatedStr());
            // Both branches set visibility because holders are recycled. A row that last showed a
            // question with images would otherwise keep its hint visible.
            if (entity.isHasQuestionThumbs()) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }
    }
}
