/*
 * Fills ListView rows with question-and-answer entries: asker and account identity, question and
 * answer text, a comment count, a verification badge, and rows of question and answer thumbnails
 * built at bind time. Rows are reused through a holder stored in the view's tag under the layout
 * id. Clicks open the account home page, a picture preview or the comment floor. The comment floor
 * casts context to Activity, so the adapter must be built with an Activity context. screenWidth
 * from the constructor sets the size of each thumbnail.
 */
package app.news.list.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class QaDetailAdapter extends BaseListAdapter<PlatformQAEntity> {

    /**
     * Read as pixels, because bind subtracts getDimensionPixelSize values from it.
     */
    private int screenWidth;

    public QaDetailAdapter(Context context, List<PlatformQAEntity> mList, int screenWidth) {
        // setData fills the inherited context and items that getItemView and the holder read.
        setData(context, mList);
        this.screenWidth = screenWidth;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        QaDetailHolder holder;

        // The holder is stored under the layout id as the key. A recycled view that has no holder
        // under that key is inflated fresh instead of being cast.
        if (convertView == null || convertView.getTag(R.layout.platform_qa_detail_item) == null) {
            convertView = View.inflate(context, R.layout.platform_qa_detail_item, null);
            holder = new QaDetailHolder(convertView);
            convertView.setTag(R.layout.platform_qa_detail_item, holder);
        } else {
            holder = (QaDetailHolder) convertView.getTag(R.layout.platform_qa_detail_item);
        }

        // The position is passed so bind can hide the divider on the last row.
        holder.bind(items.get(position), position);
        return convertView;
    }

    class QaDetailHolder {
        ImageView avatarView;
        ImageView authenticateView;
        ImageView platformAvatarView;
        TextView askNameView;
        TextView platformNameView;
        TextView questionView;
        TextView answerView;
        TextView askDateView;
        TextView answerTimeView;
        LinearLayout qaLayout, answerImgLayout, questionImgLayout, answerLayout;
        RelativeLayout commentLayout;
        TextView commentView;
        View lineView;

        public QaDetailHolder(View view) {
            avatarView = view.findViewById(R.id.platform_ask_img);
            authenticateView = view.findViewById(R.id.authenticate_img);
            platformAvatarView = view.findViewById(R.id.platform_img);
            askNameView = view.findViewById(R.id.platform_ask_name);
            platformNameView = view.findViewById(R.id.platform_name);
            questionView = view.findViewById(R.id.platform_question);
            answerView = view.findViewById(R.id.ploatform_answer);
            askDateView = view.findViewById(R.id.platform_ask_date);
            answerTimeView = view.findViewById(R.id.paltform_answer_time);
            lineView = view.findViewById(R.id.platform_qa_detail_line);
            qaLayout = view.findViewById(R.id.platform_qa_ll);
            answerImgLayout = view.findViewById(R.id.platform_answer_img_ll);
            questionImgLayout = view.findViewById(R.id.platform_question_img_ll);
            answerLayout = view.findViewById(R.id.platform_qa_answer_ll);
            commentLayout = view.findViewById(R.id.comment_rl);
            commentView = view.findViewById(R.id.comment_tv);
        }

        public void bind(PlatformQAEntity entity, int position) {
            // With 5 items, position 4 hides the line and positions 0 to 3 show it. Both branches
            // are set because rows are recycled.
            if (position == items.size() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            int commentSum = entity.getSyscomments();

            // A negative count is clamped, so the label reads "(0)" and never "(-1)".
            if (commentSum < 0) {
                commentSum = 0;
            }

            // Only the visibility depends on the system-comment setting. The label text and click
            // listener are still set either way.
            if (ActivityUtils.isOpenSysComment(context)) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }

            // With 3 comments, this shows the comment string followed by "(3)".
            commentView.setText(context.getString(R.string.comment) + "(" + commentSum + ")");
            // A new listener is attached on each bind and captures this entity, so a recycled row
            // opens the comment floor for the item it shows now.
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCommentFloor(entity.getFaqid());
                }
            });

            // A type of "0" gets the first color and the personal badge. Any other type, including
            // null, gets the second color and the organization badge. The badge shows only when
            // is_verify equals "1".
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

            ImageLoaderUtils.displayImage(entity.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
            ImageLoaderUtils.displayImage(entity.getAvatar(), platformAvatarView, ImageOptionsUtils.getListOptions(16));
            askNameView.setText(entity.getNickname());
            platformNameView.setText(entity.getAccount_name());
            questionView.setText(entity.getQuestion());
            answerView.setText(entity.getAnswer());
            askDateView.setText(entity.getCreatedStr());
            answerTimeView.setText(entity.getAnswertimeStr());

            // The answer block is hidden when the answer is null or an empty string.
            if (entity.getAnswer() != null && !"".equals(entity.getAnswer())) {
                answerLayout.setVisibility(View.VISIBLE);
            } else {
                answerLayout.setVisibility(View.GONE);
            }

            // Tapping the question-and-answer area opens PlatformQaHomeActivity with this entity's
            // account id.
            qaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });

            final ArrayList<String> qImgList = entity.getQuestion_thumbs();
            final ArrayList<String> aImgList = entity.getAnswer_thumbs();

            // Three square thumbnails fit across, with four 10dp gaps. For example, if screenWidth
            // is 1080 and DIMEN_10DP resolves to 30px, then (1080 - 120) / 3 = 320. Integer
            // division drops any remainder.
            int imageWidth = (screenWidth - (context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP)) * 4) / 3;
            if (qImgList != null) {
                // Cleared first because a recycled row may still hold the images of the item it
                // showed before. An empty list leaves the layout visible but with no children.
                questionImgLayout.removeAllViews();
                questionImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < qImgList.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    // A 5dp margin on each side of every thumbnail makes a 10dp gap between
                    // neighbours.
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                    imageView.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, qImgList.get(i), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    // The index is copied into a final local so the listener keeps this
                    // thumbnail's position.
                    final int pos = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openPhotoPreview(qImgList, pos);
                        }
                    });
                    questionImgLayout.addView(imageView);
                }
            } else {
                // Hidden only when the list is null. A non-null empty list goes through the branch
                // above instead.
                questionImgLayout.setVisibility(View.GONE);
            }

            // Same building steps as the question thumbnails, but using the answer list and
            // answerImgLayout.
            if (aImgList != null) {
                answerImgLayout.removeAllViews();
                answerImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < aImgList.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                    imageView.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(context, aImgList.get(i), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    final int pos = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openPhotoPreview(aImgList, pos);
                        }
                    });
                    answerImgLayout.addView(imageView);
                }
            } else {
                answerImgLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sends the whole list and the tapped index, so the preview opens on that image and can page
     * through the rest. A fixed appid is sent with them.
     */
    private void openPhotoPreview(ArrayList<String> photoList, int id) {
        Intent In = new Intent(context, PicPreviewActivity.class);
        In.putStringArrayListExtra("photoList", photoList);
        In.putExtra("index", id);
        In.putExtra("appid", 308);
        context.startActivity(In);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * Casts context to Activity to start the comment floor for a result, so the result comes back
     * to that Activity under request code 501. Any other context type throws ClassCastException.
     */
    private void openCommentFloor(String topicSourceId) {
        Intent intent = ActivityUtils.getCommentFloorIntent(context);
        intent.putExtra("app_id", 309);
        intent.putExtra("topicSourceId", topicSourceId);
        ((Activity) context).startActivityForResult(intent, 501);
        AnimationUtil.setActivityAnimation(context, 0);
    }
}
