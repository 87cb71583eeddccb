/*
 * Shows live chat messages as bubbles with an avatar and tells the current user's messages apart
 * from others by comparing the message user_id with AccountUtils' member id. Tapping another
 * user's message opens a menu to reply, copy or report, while taps on your own messages do
 * nothing. A reply opens LiveReplyCommentActivity for a result, and a report is sent through
 * CTMediaCloudRequest.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.article.web.CommentUtils;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

public class LiveChatAdapter extends BaseListAdapter<LiveMetaDataEntity> {
    /**
     * Passed to the reply page as "liveid".
     */
    private int liveId;

    public LiveChatAdapter(Context mContext, int liveId) {
        context = mContext;
        this.liveId = liveId;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder viewHolder;
        // A view is reused only when it already carries a ChatViewHolder tag; otherwise a new row
        // is inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ChatViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_chat_item_layout, parent, false);
            viewHolder = new ChatViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The first row gets 15dp of top padding and every other row gets 10dp.
        if (position == 0) {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0);
        } else {
            convertView.setPadding(0, convertView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), 0, 0);
        }
        viewHolder.bind(items.get(position));
        return convertView;
    }

    class ChatViewHolder {
        ImageView avatarView;
        TextView contentView;
        ImageView triangleView;
        private View rootView;

        public ChatViewHolder(View itemView) {
            this.rootView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.user_image);
            contentView = (TextView) itemView.findViewById(R.id.chat_content);
            triangleView = (ImageView) itemView.findViewById(R.id.chat_triangle);
        }

        public void bind(final LiveMetaDataEntity metaData) {
            ImageLoader.getInstance().displayImage(metaData.getAvatar(), avatarView,
                ImageOptionsUtils.getCommentIconOptions());
            // A message with an empty user_id always counts as someone else's.
            boolean isNotMe = true;
            if (!TextUtils.isEmpty(metaData.getUser_id())) {
                String memberId = AccountUtils.getMemberId(context);
                if (metaData.getUser_id().equals(memberId)) {
                    isNotMe = false;
                }
            }
            int triangleResId =
                isNotMe ? R.drawable.live_chat_bubble_triangle : R.drawable.live_chat_bubble_triangle_me;
            int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            int solidColor =
                isNotMe ? Color.WHITE : context.getResources().getColor(R.color.color_3d96ff);
            triangleView.setImageResource(triangleResId);
            contentView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, solidColor));
            String nickName = TextUtils.isEmpty(metaData.getName()) ? "" : metaData.getName();
            String allText;
            // When the message replies to someone, the prefix reads "name <live_reply>
            // repliedName: ". For example, A replying to B shows "A <live_reply> B: " before the
            // text.
            if (metaData.getReplied() != null && !TextUtils.isEmpty(metaData.getReplied().getName())) {
                nickName += " " + context.getResources().getString(R.string.live_reply) + " " + metaData.getReplied().getName();
            }
            nickName += ": ";
            // Names and text are HTML-escaped before the font tags are added, so any markup
            // characters in them show as literal text. A null text becomes the string "null"
            // through String.valueOf.
            nickName = TextUtils.htmlEncode(nickName);
            String text = TextUtils.htmlEncode(String.valueOf(metaData.getText()));
            // Other users' messages get a grey name and dark text on a white bubble. Your own
            // messages use the TextView's default colour on a color_3d96ff bubble.
            if (isNotMe) {
                allText = "<font color='#999999'>" + nickName + "</font>" + "<font color='#151515'>" + text + "</font>";
            } else {
                allText = nickName + text;
            }
            contentView.setText(Html.fromHtml(allText));
            final boolean notMe = isNotMe;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Own messages return here, so !notMe, passed to the menu below, is always
                    // false.
                    if (!notMe)
                        return;
                    ChatViewHolder holder = ChatViewHolder.this;
                    CommentUtils.showCommentMenuHighlighted(context, !notMe, new CommentUtils.OnMenuClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Menu index 0 replies, 1 copies the raw text to the clipboard and 3
                            // reports the message. Any other index does nothing.
                            switch (position) {
                                case 0:
                                    openReplyPage(metaData);
                                    break;
                                case 1:
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(metaData.getText());
                                    ToastUtils.show(context, R.string.copyto);
                                    break;
                                case 3:
                                    reportComment(context, metaData.getId(false));
                                    break;
                            }
                        }
                    }, holder.contentView, false);
                }
            });
        }

        private void openReplyPage(LiveMetaDataEntity metaData) {
            Intent intent = new Intent(context, LiveReplyCommentActivity.class);
            intent.putExtra("liveid", liveId);
            intent.putExtra("rtype", "comment");
            intent.putExtra("rid", metaData.getId(false));
            intent.putExtra("reply_nick", metaData.getName());
            // context must be a DetailLiveActivity, both for the draft and to start the page. The
            // result comes back to that activity with request code 500.
            intent.putExtra("draft", ((DetailLiveActivity) context).getDraft());
            ((Activity) context).startActivityForResult(intent, 500);
        }

        private void reportComment(Context activity, long reportId) {
            // Sends a report with the current member id and the message id, then shows a thank-you
            // toast on success or the server message on failure.
            CTMediaCloudRequest.getInstance().requestCommentReport(AccountUtils.getMemberId(activity), reportId, new CmsSubscriber(activity) {
                @Override
                public void onSuccess(Object o) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.thank_you_for_your_report));
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.show(activity, msg);
                }
            });
        }

    }

}
