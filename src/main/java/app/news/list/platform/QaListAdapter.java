/*
 * Fills ListView rows with question-and-answer summaries: the asker and account avatars, names,
 * question and answer text with their times, a verification badge, image hints and a
 * continue-asking link. Rows are reused through a holder tagged under the layout id. Clicks on the
 * detail link, the continue-ask link or the answer text open PlatformQaDetailActivity with the
 * faqid. Clicks on the top area open PlatformQaHomeActivity with the account id. Each click path
 * casts context to Activity for its transition animation.
 */
package app.news.list.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

public class QaListAdapter extends BaseListAdapter<PlatformQAEntity> {

    public QaListAdapter(Context context, List<PlatformQAEntity> mList) {
        // setData fills the inherited context and items used by getItemView and the holder.
        setData(context, mList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        QaListHolder holder;

        // If the tag under the layout id is missing, for example on a view from a different
        // layout, a new row is inflated instead of a failed cast.
        if (convertView == null || convertView.getTag(R.layout.platform_qa_item) == null) {
            convertView = View.inflate(context, R.layout.platform_qa_item, null);
            holder = new QaListHolder(convertView);
            convertView.setTag(R.layout.platform_qa_item, holder);
        } else {
            holder = (QaListHolder) convertView.getTag(R.layout.platform_qa_item);
        }

        holder.bind(items.get(position));
        return convertView;
    }

    class QaListHolder {
        ImageView askAvatarView;
        ImageView platformAvatarView;
        ImageView authenticateView;
        TextView askNameView;
        TextView platformNameView;
        TextView questionView;
        TextView answerView;
        TextView askDateView;
        TextView answerTimeView;
        TextView questionImgHint;
        TextView answerImgHint;
        TextView answerDetailView;
        TextView continueAskView;
        /**
         * topLayout takes clicks for the account home page, and answerLayout is shown or hidden
         * based on the answer text.
         */
        LinearLayout topLayout, answerLayout;

        /**
         * Looks up every child view once, so bind only assigns values and listeners.
         */
        public QaListHolder(View view) {
            askAvatarView = view.findViewById(R.id.platform_ask_img);
            platformAvatarView = view.findViewById(R.id.platform_img);
            authenticateView = view.findViewById(R.id.authenticate_img);
            askNameView = view.findViewById(R.id.platform_ask_name);
            platformNameView = view.findViewById(R.id.platform_name);
            questionView = view.findViewById(R.id.platform_question);
            answerView = view.findViewById(R.id.ploatform_answer);
            askDateView = view.findViewById(R.id.platform_ask_date);
            answerTimeView = view.findViewById(R.id.paltform_answer_time);
            answerImgHint = view.findViewById(R.id.paltform_answer_img_hint);
            questionImgHint = view.findViewById(R.id.paltform_question_img_hint);
            answerDetailView = view.findViewById(R.id.paltform_answer_detail);
            continueAskView = view.findViewById(R.id.platform_continue_ask);
            topLayout = view.findViewById(R.id.platform_item_top);
            answerLayout = view.findViewById(R.id.platform_qa_item_answer_ll);
        }

        public void bind(PlatformQAEntity entity) {
            // Both avatars are loaded through the shared ImageLoader instance with the same list
            // options.
            ImageLoader.getInstance().displayImage(entity.getMemberAvatar(), askAvatarView, ImageOptionsUtils.getListOptions(16));
            ImageLoader.getInstance().displayImage(entity.getAvatar(), platformAvatarView, ImageOptionsUtils.getListOptions(16));
            askNameView.setText(entity.getNickname());
            platformNameView.setText(entity.getAccount_name());
            questionView.setText(entity.getQuestion());
            answerView.setText(entity.getAnswer());
            askDateView.setText(entity.getCreatedStr());
            answerTimeView.setText(entity.getAnswertimeStr());

            // A new listener is made on each bind and captures this entity, so a recycled row
            // links to the faqid it now shows.
            answerDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(((Activity) context), 0);
                }
            });

            // The answer block is shown only for a non-null, non-empty answer.
            if (entity.getAnswer() != null && entity.getAnswer().length() > 0) {
                answerLayout.setVisibility(View.VISIBLE);
            } else {
                answerLayout.setVisibility(View.GONE);
            }

            // Same rule as the detail list: type "0" gets the first color and the personal badge,
            // any other type gets the second color and the organization badge, and the badge shows
            // only when is_verify equals "1".
            if ("0".equals(entity.getType())) {
                platformNameView.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateView.setImageResource(R.drawable.personal_authenticate);
                    authenticateView.setVisibility(View.VISIBLE);
                } else {
                    authenticateView.setVisibility(View.GONE);
                }
            } else {
                platformNameView.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateView.setImageResource(R.drawable.organization_authenticate);
                    authenticateView.setVisibility(View.VISIBLE);
                } else {
                    authenticateView.setVisibility(View.GONE);
                }
            }

            // Each hint sets visibility in both branches, so recycled rows do not keep a stale
            // hint.
            if (entity.isHasAnswernThumbs()) {
                answerImgHint.setVisibility(View.VISIBLE);
            } else {
                answerImgHint.setVisibility(View.GONE);
            }

            if (entity.isHasQuestionThumbs()) {
                questionImgHint.setVisibility(View.VISIBLE);
            } else {
                questionImgHint.setVisibility(View.GONE);
            }

            // This link follows the entity's isHasAnswer flag, not the answer text checked above.
            if (entity.isHasAnswer()) {
                continueAskView.setVisibility(View.VISIBLE);
            } else {
                continueAskView.setVisibility(View.GONE);
            }

            // The listener is attached even while the link is GONE. It has no effect until the
            // link is shown.
            continueAskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(((Activity) context), 0);
                }
            });

            // The header opens the account's home page and not the single question.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(((Activity) context), 0);
                }
            });

            // Tapping the answer text does the same as the detail link.
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(((Activity) context), 0);
                }
            });
        }
    }
}
