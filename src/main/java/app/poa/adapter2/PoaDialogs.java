/*
 * Builds and shows four popup dialogs: an options menu, a service list, a department picker and a
 * rating prompt. Each static method inflates its own layout into a new Dialog with the
 * custom_dialog style and makes it closable by back press or an outside touch. It then paints a
 * rounded white background and wires taps to the caller's listener, and each tap also closes the
 * dialog. Three of the dialogs are placed against an anchor view: they read its position on screen
 * and write gravity-relative x and y offsets into the window attributes before show(). No state is
 * kept between calls, so each call builds a fresh dialog.
 */
package app.poa.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.web.ShareDialogs;
import app.poa.adapter.PoaDepartmentSpinnerAdapter;
import app.poa.adapter.PoaServiceAdapter;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAStarView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;
import com.zt.player.CTUtils;

import java.util.List;

public class PoaDialogs {

    /**
     * Shows a three-entry menu. Share opens the share dialog for detailEntity directly, while
     * suggestion and rating are reported to listener as options 1 and 2. With a null listener
     * those two entries only close the menu. showView must already be laid out, because its screen
     * position and measured height place the window.
     */
    public static void showMoreDialog(final Context context, View showView, final NewsDetailEntity detailEntity, final OnOptionClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.poa_more_dialog_view, null);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View moreLayout = view.findViewById(R.id.more_dialog_layout);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        moreLayout.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(radius, Color.WHITE));
        TextView shareIcon = view.findViewById(R.id.share_icon);
        BgTool.setTextColorAndIcon(context, shareIcon, R.string.text_icon_five_share);
        view.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is handled here and never goes through the listener.
                ShareDialogs.showActionDialog(context, detailEntity, null, null);
                dialog.dismiss();
            }
        });
        TextView suggestIcon = view.findViewById(R.id.suggest_icon);
        BgTool.setTextColorAndIcon(context, suggestIcon, R.string.text_icon_suggestion);
        view.findViewById(R.id.suggest_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOption(1);
                }
                dialog.dismiss();
            }
        });
        TextView rateIcon = view.findViewById(R.id.rating_icon);
        BgTool.setTextColorAndIcon(context, rateIcon, R.string.text_icon_rating);
        view.findViewById(R.id.rate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOption(2);
                }
                dialog.dismiss();
            }
        });
        // Anchor the dialog to the top right, just below showView
        int[] location = new int[2];
        // location[1] is the anchor's top edge counted from the very top of the screen, status bar
        // included.
        showView.getLocationOnScreen(location);
        Window window = dialog.getWindow();
        // With RIGHT|TOP gravity, lp.x is a distance in from the right edge and lp.y a distance
        // down from the top.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = (int) context.getResources().getDimension(R.dimen.DIMEN_10DP);
        // The status bar height is subtracted to turn the screen position into the window offset.
        // Adding the anchor's height and taking off 10dp lets the menu overlap the anchor's lower
        // edge. For example, an anchor at y 200 and 50px tall, a 60px status bar and 10dp = 30px
        // give 200 - 60 + 50 - 30 = 160.
        lp.y = location[1] - CTUtils.getStatusBarHeight(context) + showView.getMeasuredHeight() - (int) context.getResources().getDimension(R.dimen.DIMEN_10DP);
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Receives the number of the option tapped. showMoreDialog sends 1 or 2 and
     * showEvaluationDialog sends 0, 1 or 2, so a handler has to know which dialog it was passed
     * to.
     */
    public interface OnOptionClickListener {
        void onClickOption(int option);
    }

    /**
     * Lists servicesList in a popup that opens above showView, centred on it horizontally. A
     * tapped row is forwarded to the AdapterView listener with a null parent and id 0, so only the
     * view and position carry information; the dialog then closes.
     */
    public static void showServiceDialog(final Context context, View showView, List<POAServiceEntity> servicesList, final AdapterView.OnItemClickListener mOnItemClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.poa_service_dialog_view, null);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View rl_background = view.findViewById(R.id.rl_background);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        rl_background.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, context.getResources().getColor(R.color.color_dedede), Color.WHITE, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P)));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        final PoaServiceAdapter adapter = new PoaServiceAdapter(context);
        adapter.setList(servicesList);
        adapter.setOnItemClickListener(new ListLayout.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (mOnItemClickListener != null) {
                    // The null first argument means the listener must not use its AdapterView
                    // parameter.
                    mOnItemClickListener.onItemClick(null,view,position,0);
                }
                dialog.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        Window window = dialog.getWindow();
        // With BOTTOM|LEFT gravity, lp.x counts from the left edge and lp.y upward from the bottom
        // of the screen.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 keeps the page behind fully visible while the popup is open.
        lp.dimAmount = 0;
        // The fixed 100dp width is also what the horizontal centring below subtracts half of.
        lp.width = (int) context.getResources().getDimension(R.dimen.DIMEN_100DP);

        // Cap the height; wrap the content while it is smaller than the cap
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int maxHeight = (int) context.getResources().getDimension(R.dimen.DIMEN_190DP);
        // The content is measured without limits, which gives its natural height. With a 190dp cap
        // of 570px, content 400px tall wraps, while content 800px tall is held to 570px.
        if (view.getMeasuredHeight() < maxHeight) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = maxHeight;
        }

        // Centre horizontally on showView and place the dialog above it
        lp.x = location[0] + showView.getMeasuredWidth() / 2 - lp.width / 2;
        // The distance from the screen bottom to the anchor's top, plus 5dp, puts the dialog's
        // bottom edge 5dp above showView. With the x line above, a 2000px screen, an anchor at
        // (100, 1850) that is 80px wide, a 300px dialog and 5dp = 15px give x = 100 + 40 - 150 =
        // -10 and y = 2000 - 1850 + 15 = 165.
        lp.y = ScreenUtils.getScreenHeight(context) - location[1] + context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Drops a department list directly below showView. Tapping a row marks that entity selected,
     * forwards its position to the listener with a null parent and id 0, and closes the dialog.
     * Only the tapped entity is changed here; the selected flags of the other entries are left as
     * they were.
     */
    public static void showRankDialog(final Context context, View showView, List<ConsultDepartmentEntity> list, final AdapterView.OnItemClickListener mOnItemClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.poa_rank_dialog_view, null);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View bg = view.findViewById(R.id.rl_background);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        bg.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(radius, Color.WHITE));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        final PoaDepartmentSpinnerAdapter adapter = new PoaDepartmentSpinnerAdapter(context);
        adapter.setList(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ListLayout.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The entity is marked before the listener runs, so the caller already sees it
                // selected.
                adapter.getItem(position).setSelected(true);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null,view,position,0);
                }
                dialog.dismiss();
            }
        });

        // Drop down directly below showView with the same width
        int[] location = new int[2];
        showView.getLocationOnScreen(location);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The popup takes the anchor's measured width, so showView must have been laid out.
        lp.width = showView.getMeasuredWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = location[0];
        // This is the same status-bar conversion as in showMoreDialog but without the 10dp
        // overlap, so the list starts flush at the anchor's bottom edge.
        lp.y = location[1] - CTUtils.getStatusBarHeight(context) + showView.getMeasuredHeight();
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shows a centred rating prompt. Star taps go straight to onStarClickListener. The confirm,
     * feedback and cancel buttons report options 0, 1 and 2 to listener and then close the dialog.
     * Option 0 carries no rating, so the chosen stars have to be tracked through the star
     * listener.
     */
    public static void showEvaluationDialog(final Context context, final OnOptionClickListener listener, POAStarView.StarClickListener onStarClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.poa_detail_evaluation_dialog_view, null);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout ll_background = view.findViewById(R.id.ll_background);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        ll_background.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(radius, Color.WHITE));
        POAStarView starView = view.findViewById(R.id.poa_star_view);
        starView.setOnStarClickListener(onStarClickListener);
        view.findViewById(R.id.certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOption(0);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.go_to_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOption(1);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOption(2);
                }
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        // No anchor is used; the window keeps its default size and sits in the middle of the
        // screen.
        window.setGravity(Gravity.CENTER);
        dialog.show();

    }
}
