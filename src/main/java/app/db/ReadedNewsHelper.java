/*
 * Tracks which news items the user has opened and reflects that in list UI. markItemRead sets the
 * item's flag and recolours its title at once. It then runs markNewsReadByItem on a new thread.
 * That method keys the record by contentid, or by url if contentid is empty, and saves a
 * NewReadedItem with readed 1 only when isNewsRead finds no existing row. saveReadedItem records
 * the key in AppUtil's read string and in newsReadedTable through DatabaseManager. highlightText
 * is a separate helper that colours matching characters.
 */
package app.db;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.calnolor.cj_yun.R;

import java.util.List;

public class ReadedNewsHelper {
    public static boolean isNewsRead(Context con, String contenid) {
        DatabaseExecutor<NewReadedItem> executor = new DatabaseExecutor<NewReadedItem>(con);
        // The where text starts with a space and is appended after the table name by
        // DatabaseManager.
        return DatabaseManager.getInstance(con).hasRecords(executor, NewReadedItem.class, "newsReadedTable", " where contentid = ?", new String[]{contenid});
    }

    /**
     * 获取所有已读新闻
     *
     * @param con
     * @return
     */
    public static List<NewReadedItem> getReadedNews(Context con) {
        DatabaseExecutor<NewReadedItem> executor = new DatabaseExecutor<NewReadedItem>(con);
        // An empty where string makes the query return every row in newsReadedTable.
        return DatabaseManager.getInstance(con).queryList(executor, NewReadedItem.class, "newsReadedTable", "", new String[]{});
    }

    /**
     * 标记新闻已读
     *
     * @param con
     * @param contenid
     * @return 如果新闻已读返回true，新闻未读返回false
     */
    public static boolean markNewsReadById(Context con, String contenid) {
        boolean isRead = isNewsRead(con, contenid);
        if (!isRead) {//没读过
            NewReadedItem mNewReadedItem = new NewReadedItem(contenid, 1);
            saveReadedItem(con, mNewReadedItem);
        }
        // Returns the state before this call: the first call for an id saves a row and returns
        // false, and a later call returns true.
        return isRead;
    }

    /**
     * 标记新闻已读
     *
     * @param con
     * @param newItem
     * @return 如果新闻已读返回true，新闻未读返回false
     */
    public static boolean markNewsReadByItem(Context con, NewItem newItem) {
        // contentid takes priority, and url is the fallback key; with both empty, nothing is saved
        // and false is returned.
        if (!TextUtils.isEmpty(newItem.getContentid())) {
            return markNewsReadById(con, newItem.getContentid());
        } else if (!TextUtils.isEmpty(newItem.getUrl())) {
            return markNewsReadById(con, newItem.getUrl());
        }
        return false;
    }

    public static void saveReadedItem(Context con, NewReadedItem mNewReadedItem) {
        AppUtil.addStringToReadedString(con, mNewReadedItem.getContentid());
        DatabaseExecutor<NewReadedItem> executor = new DatabaseExecutor<>(con);
        DatabaseManager.getInstance(con).update(executor, mNewReadedItem);
    }

    /**
     * 设置标题颜色
     *
     * @param con
     * @param titleTextView
     * @param readid
     */
    public static void setTitleColor(Context con, int readid, TextView titleTextView) {
        if (titleTextView == null)
            return;

        int readedColor;
        int unReadedColor;

        // Templates 4 and 5 use their own colour pairs, and every other template uses the default
        // pair.
        switch (TemplateManager.getTemplates(con)) {
            case 4:
                readedColor = con.getResources().getColor(R.color.color_8c8c8c);
                unReadedColor = con.getResources().getColor(R.color.color_4a4a4a);
                break;
            case 5:
                unReadedColor = con.getResources().getColor(R.color.color_222222);
                readedColor = con.getResources().getColor(R.color.color_777777);
                break;
            default:
                readedColor = con.getResources().getColor(R.color.color_8c8c8c);
                unReadedColor = con.getResources().getColor(R.color.color_262626);
                break;
        }
        // Only readid 1 counts as read; any other value gets the unread colour.
        int color = readid == 1 ? readedColor : unReadedColor;
        titleTextView.setTextColor(color);
    }

    public static void markItemRead(final Context context, View item, final NewItem newItem) {
        if (newItem == null)
            return;
        newItem.setIsReaded(1);
        // item must not be null. Custom layouts that lack news_item_title expose their title
        // through getTextView instead.
        TextView titleTextView = item.findViewById(R.id.news_item_title);
        if (titleTextView == null) {
            if (item instanceof CmsLinearLayout) {
                titleTextView = ((CmsLinearLayout) item).getTextView();
            } else if (item instanceof CmsRelativeLayout) {

                titleTextView = ((CmsRelativeLayout) item).getTextView();
            }
        }
        // If no title view was found, setTitleColor returns early and only the database write
        // happens.
        setTitleColor(context, 1, titleTextView);

        //异步保存已读状态
        new Thread(new Runnable() {
            @Override
            public void run() {
                markNewsReadByItem(context, newItem);
            }
        }).start();
    }

    /**
     * A temporary NewItem carries the id, so the read flag set on it affects no other object.
     */
    public static void markIdRead(Context context, View item, String contenid) {
        NewItem newItem = new NewItem();
        newItem.setContentid(contenid);
        markItemRead(context, item, newItem);
    }

    public static void highlightText(TextView textView, String needHighlightText) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(needHighlightText)) {
            return;
        }
        if (TextUtils.isEmpty(textView.getText())) {
            return;
        }
        String oldText = textView.getText().toString();
        StringBuilder newText = new StringBuilder();
        // Matching works per character, not per substring: with needHighlightText "ab", every 'a'
        // and 'b' in the title is wrapped in a font tag.
        for (int i = 0; i < oldText.length(); i++) {
            String charItem = String.valueOf(oldText.charAt(i));
            if (needHighlightText.contains(charItem)) {
                // The highlight uses element 1 of the gradient theme colour array.
                charItem = "<font color='" + TemplateManager.getGradientThemeColor(textView.getContext())[1] + "'>" + charItem + "</font>";
            }
            newText.append(charItem);
        }
        textView.setText(Html.fromHtml(newText.toString()));
    }
}
