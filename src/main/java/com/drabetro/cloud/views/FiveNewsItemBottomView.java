/*
 * Fills the bottom row of a news list item: an info line built from the publish time, read count
 * and source, plus a hot icon, a pinned tag, a content-type tag, an optional category chip and a
 * close button that opens a feedback dialog. bind first makes every part visible again, because
 * RecyclerView reuses item views, and then hides what the item does not need. Subclasses can swap
 * the layout and override the read label, the tag text and the close button, and
 * isCollectsActivity suppresses closing inside the collections screen.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.DetailPropertyActivity;
import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FiveNewsItemBottomView extends LinearLayout {
    protected TextView hotView;
    protected TextView infoView;
    protected TextView tagView;
    protected TextView topTagView;
    protected TextView categoryView;
    protected TextView closeView;

    public FiveNewsItemBottomView(Context context) {
        this(context, null);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Only categoryView is null-checked later, so a subclass layout may leave it out, but the
     * other five views must exist.
     */
    protected void initViews(Context context) {
        inflate(context, getLayoutId(), this);
        hotView = findView(R.id.news_item_hot);
        infoView = findView(R.id.news_item_info);
        tagView = findView(R.id.news_item_tag);
        closeView = findView(R.id.news_item_close);
        topTagView = findView(R.id.news_item_top_tag);
        categoryView = findView(R.id.news_item_category);
    }

    protected int getLayoutId() {
        return R.layout.five_view_news_item_style_bottom;
    }

    /**
     * The cast is unchecked; a view of the wrong type fails with ClassCastException where the
     * result is assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void bind(RecyclerViewWithHeaderFooter recyclerView, final NewItem newItem, RecyclerView.ViewHolder viewHolder) {
        if (newItem == null) {
            return;
        }
        // A previous bind on this recycled view may have hidden any of these, so all are reset
        // before the per-item rules run.
        infoView.setVisibility(VISIBLE);
        hotView.setVisibility(VISIBLE);
        topTagView.setVisibility(VISIBLE);
        tagView.setVisibility(VISIBLE);
        closeView.setVisibility(VISIBLE);
        if (categoryView != null)
            categoryView.setVisibility(VISIBLE);


        String published = TextUtils.isEmpty(newItem.getPublished()) ? "" : newItem.getPublished() + " ";
        // A zero read count drops the part entirely. Otherwise it becomes the read label plus the
        // formatted count, padded with single spaces, for example 23456 gives " <read>
        // 2.3<ten_thousand> ".
        String pvStr = newItem.getPv() == 0 ? "" : " " + getReadText(newItem.getAppid()) + " " + formatPv(getContext(), newItem.getPv()) + " ";

        String propertyName = "";
        if (newItem.getProperty() != null && !TextUtils.isEmpty(newItem.getProperty().propertyName)) {
            propertyName = newItem.getProperty().propertyName;
        }
        // The source is left out whenever a property name exists, because the category chip shows
        // that name instead.
        boolean isEmptySource = TextUtils.isEmpty(newItem.getSource()) || !TextUtils.isEmpty(propertyName);
        String source = isEmptySource ? "" : " " + newItem.getSource();

        // 10 位秒级时间戳转为日期
        if (!TextUtils.isEmpty(newItem.getPublished()) && newItem.getPublished().length() == 10 && !newItem.getPublished().contains("-")) {
            // Appending three zeros turns the 10-digit seconds value into milliseconds. The result
            // is formatted as month-day only, in the default time zone, and replaces the raw value
            // with its trailing space.
            long atTime = new Long(newItem.getPublished() + "000");
            Date date = new Date(atTime);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            published = sdf.format(date);
        }

        // Two-space gaps are added only between non-empty parts. For example, published "03-05",
        // no reads and source " X" give "03-05  " + "" + " X".
        published = !TextUtils.isEmpty(published) && (!TextUtils.isEmpty(pvStr) || !TextUtils.isEmpty(source)) ? published + "  " : published;
        pvStr = !TextUtils.isEmpty(pvStr) && !TextUtils.isEmpty(source) ? pvStr + "  " : pvStr;

        source = published + pvStr + source;
        if (!TextUtils.isEmpty(source)) {
            infoView.setText(source);
        } else {
            // INVISIBLE rather than GONE keeps the row's height when there is no text.
            infoView.setVisibility(View.INVISIBLE);
        }

        setCategoryTag(newItem);
        BgTool.setTextColorAndIcon(getContext(), hotView, R.string.text_icon_five_hot_content);
        hotView.setVisibility(newItem.isIs_hot_content() ? View.VISIBLE : View.GONE);
        // The pinned tag stays visible for any non-zero ontop, since bind reset it above.
        if (newItem.getOntop() == 0) {
            topTagView.setVisibility(View.GONE);
        }

        setTagText(newItem, tagView);
        setCloseButton(newItem, closeView, recyclerView, viewHolder);
    }

    /**
     * The chip appears only when the item's property has a name. Tapping it starts
     * DetailPropertyActivity with the property and rootMenuId extras, and a 5dp size is passed to
     * ViewUtil.setTouchDelegate for its touch area.
     */
    private void setCategoryTag(final NewItem newItem) {
        if (categoryView == null) {
            return;
        }
        if (newItem.getProperty() != null && !TextUtils.isEmpty(newItem.getProperty().propertyName)) {
            int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
            int borderColor = getResources().getColor(R.color.color_b3b3b3);
            int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
            Drawable drawableBorderWhite = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, Color.WHITE, borderWidth);
            categoryView.setBackground(drawableBorderWhite);
            categoryView.setText(newItem.getProperty().propertyName);
            ViewUtil.setTouchDelegate(categoryView, getResources().getDimensionPixelSize(
                    R.dimen.DIMEN_5DP));
            categoryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailPropertyActivity.class);
                    intent.putExtra("property", newItem.getProperty());
                    intent.putExtra("rootMenuId", newItem.getRootMenuId());
                    getContext().startActivity(intent);
                }
            });
        } else {
            categoryView.setVisibility(GONE);
        }
    }

    protected void setCloseButton(final NewItem newItem, TextView closeView, final RecyclerViewWithHeaderFooter recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Closing needs a non-empty infoid and an ontop other than 1, and is not offered inside
        // FiveCollectsNewsActivity. An item with ontop 2 therefore shows both the pinned tag and
        // the close button.
        if (!TextUtils.isEmpty(newItem.getInfoid()) && newItem.getOntop() != 1 && !isCollectsActivity()) {
            BgTool.setTextColorAndIcon(getContext(), closeView, R.string.text_icon_close, R.color.color_cccccc, true);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackDialog feedbackDialog = new FeedbackDialog(getContext(), recyclerView);
                    feedbackDialog.showAt(newItem, viewHolder, v);
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    protected void setTagText(NewItem newItem, TextView tagView) {
        // Items with a non-zero poster_id are labelled as ads on a grey rounded background and
        // skip the app-id mapping. All other items get a transparent background, a label chosen by
        // appid, and a hidden tag for unmapped ids.
        if (newItem.getPoster_id() != 0) {
            tagView.setText(R.string.ad);
            tagView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), getResources().getColor(R.color.color_ededed)));
            return;
        } else {
            tagView.setBackgroundColor(Color.TRANSPARENT);
        }


        switch (newItem.getAppid()) {
            case 308:
                tagView.setText(R.string.platform_account);
                break;
            case 700:
                tagView.setText(R.string.political_official_account);
                break;
            case 2:
                tagView.setText(R.string.gallery);
                break;
            case 3:
                tagView.setText(R.string.link);
                break;
            case 4:
                tagView.setText(R.string.video);
                break;
            case 5:
                tagView.setText(R.string.audio);
                break;
            case 8:
                tagView.setText(R.string.vote);
                break;
            case 10:
                tagView.setText(R.string.special);
                break;
            case 11:
                tagView.setText(R.string.live);
                break;
            case 12:
                tagView.setText(R.string.activity);
                break;
            case 13:
                tagView.setText(R.string.survey);
                break;
            default:
                tagView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * appId is ignored here; the parameter lets subclasses choose a label per app type.
     */
    protected String getReadText(int appId) {
        return getResources().getString(R.string.read);
    }

    /**
     * Counts below 10000 are shown as they are. Larger counts are divided by 10000 and rounded
     * half-up to one decimal, and a trailing ".0" is dropped: 12345 gives "1.2", 12500 gives "1.3"
     * and 20000 gives "2", each followed by the ten_thousand string.
     */
    public static String formatPv(Context context, int pv) {
        String result = "";
        if (pv < 10000) {
            result = pv + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(pv / 10000d);
            if (result.endsWith(".0")) {
                result = result.replace(".0", "");
            }
            result += context.getString(R.string.ten_thousand);
        }
        return result;
    }

    protected boolean isCollectsActivity() {
        return getContext() instanceof FiveCollectsNewsActivity;
    }

    /**
     * bind resets hotView's visibility for every item, so this must be called after bind to take
     * effect.
     */
    public void setRecommendStyle() {
        hotView.setVisibility(View.GONE);
        topTagView.setText(R.string.recommed);
    }
}
