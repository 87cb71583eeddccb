/*
 * Renders asked questions in a recycler list, inflating the same row layout for every item.
 * onCreateViewHolder looks up the row's widgets once in AskViewHolder. onBindViewHolder hands each
 * POAItemEntity to that holder's bind, which fills in the asker's avatar, nickname, question text
 * and date, and shows or hides a hint for attached pictures.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.calnolor.cj_yun.R;

public class PoaAskAdapter extends BaseRecyclerAdapter<POAItemEntity> {

    public PoaAskAdapter(Context context) {
        // onCreateViewHolder inflates rows with this context, so it must be set before any row is
        // created.
        this.context = context;
    }

    @Override
    public BaseRecyclerAdapter.BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the parent's layout params
        // apply without adding the view to it twice.
        View v = LayoutInflater.from(context).inflate(R.layout.poa_no_answer_item, parent, false);
        return new AskViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position) {
        ((AskViewHolder) holder).bind(items.get(position));
    }

    class AskViewHolder extends BaseRecyclerViewHolder {

        ImageView askImage;
        TextView askName;
        TextView askDate;
        TextView question;
        TextView questionImageHint;

        public AskViewHolder(View view) {
            super(view, null);
            askImage = view.findViewById(R.id.platform_ask_img);
            askName = view.findViewById(R.id.platform_ask_name);
            question = view.findViewById(R.id.platform_question);
            askDate = view.findViewById(R.id.platform_ask_date);
            questionImageHint = view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(POAItemEntity entity) {
            // Uses the same list image options, with argument 16, as the platform list adapter.
            ImageLoaderUtils.displayImage(entity.getMemberAvatar(), askImage, ImageOptionsUtils.getListOptions(16));
            askName.setText(entity.getNickname());
            question.setText(entity.getQuestion());
            askDate.setText(entity.getCreatedStr());
            // Both branches set the visibility, so a recycled holder never keeps the hint from the
            // item it showed before.
            if (entity.isHasQuestionThumbs()) {
                questionImageHint.setVisibility(View.VISIBLE);
            } else {
                questionImageHint.setVisibility(View.GONE);
            }
        }
    }
}
