/*
 * Drives a header/footer RecyclerView of accounts through static helpers. resolveViewType picks
 * type 3 for an account row or 4 for a trailing "more" row, createViewHolder builds the matching
 * holder, and bindAccount or bindService fills an AccountViewHolder from an account or service
 * entity. The more row needs no binding, because its holder sets up its own click that opens
 * POAMoreActivity. openAccount and openAccountDetail start POADetailActivity for one account id.
 * The three steps must agree on type values, since binding casts the holder by type.
 */
package app.poa.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.ReadedNewsHelper;
import app.util.ImageLoaderUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.activity.POADetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.List;

public class AccountListAdapter {

    /*type*/
    public static int resolveViewType(List<POAAccountEntity> data, int i, int showItemCount) {
        // Type 4 is returned only at position showItemCount, and only when the list holds more
        // items than showItemCount. Everything else is 3, including every position when
        // showItemCount is zero or below. Example: with size 8 and showItemCount 5, positions 0 to
        // 4 give 3 and position 5 gives 4. With size 5 and showItemCount 5, every position gives
        // 3.
        int size = data.size();
        if (showItemCount <= 0) {
            return 3;
        } else {
            if (size > showItemCount) {
                return i == showItemCount ? 4 : 3;

            }
            return 3;
        }
    }

    /*vh*/
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int i) {
        // Type 3 and any unknown type get an AccountViewHolder. Only type 4 gets a
        // MoreAccountViewHolder, which also keeps the parent's context for its click handler.
        switch (i) {
            case 3:
                // Inflated with a null root, so the layout params on the layout's own root are not
                // applied to the row.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_account_item_view, null);
                return new AccountViewHolder(itemView);
            case 4:
                View moreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_more_account_item_view, null);
                return new MoreAccountViewHolder(moreView, parent.getContext());
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poa_account_item_view, null);
        return new AccountViewHolder(itemView);
    }

    /*bind*/
    public static void bindAccount(RecyclerViewWithHeaderFooter.ViewHolder viewHolder, POAAccountEntity entity, int type) {
        // Type 4 holders are MoreAccountViewHolder rather than AccountViewHolder, so the cast
        // below would throw ClassCastException for them; they are left unbound.
        if(type!=4){
            ((AccountViewHolder)viewHolder).bindAccount(entity);
        }
    }

    /**
     * The caller must pass a type-3 AccountViewHolder, because this cast is unconditional.
     */
    public static void bindService(RecyclerViewWithHeaderFooter.ViewHolder viewHolder, POAServiceEntity entity){
        ((AccountViewHolder)viewHolder).bindService(entity);
    }



    public static  class AccountViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private ImageView icon;
        private TextView name;
        private View divider;

        public AccountViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.account_icon);
            name = itemView.findViewById(R.id.account_name);
            divider = itemView.findViewById(R.id.line);
        }

        public void bindAccount(POAAccountEntity accountEntity){
            // Reset to visible first because holders are recycled; otherwise a divider hidden for
            // an earlier entity would stay hidden.
            divider.setVisibility(View.VISIBLE);
            if (!accountEntity.isIsBottomVisible()){
                divider.setVisibility(View.GONE);
            }
            name.setText(accountEntity.getAccount_name());
            ReadedNewsHelper.highlightText(name, accountEntity.getHighlightWord());
            ImageLoaderUtils.displayImage(accountEntity.getAvatar(),icon, ImageOptionsUtils.getListOptions(9));
        }

        public void bindService(POAServiceEntity entity){
            name.setText(entity.getName());
            ReadedNewsHelper.highlightText(name, entity.highlightWord);
            ImageLoaderUtils.displayImage(entity.getIco(),icon, ImageOptionsUtils.getListOptions(9));
        }


    }

    public static  class MoreAccountViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private TextView noticeIcon;
        private Context context;

        public MoreAccountViewHolder(View itemView,Context context) {
            super(itemView);
            this.context = context;
            RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // The view was inflated without a parent, so width and height are set here: match the
            // list's width and wrap the content's height.
            itemView.setLayoutParams(layoutParams);
            TextView notice = itemView.findViewById(R.id.notice);
            noticeIcon = itemView.findViewById(R.id.notice_icon);
            BgTool.setTextColorAndIcon(context, noticeIcon, R.string.text_icon_scroll_right, com.zt.player.R.color.color_999999, true);
            // Tapping anywhere on the row opens POAMoreActivity and then applies AnimationUtil's
            // transition with argument 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                Intent intent = new Intent(MoreAccountViewHolder.this.context, POAMoreActivity.class);
                MoreAccountViewHolder.this.context.startActivity(intent);
                AnimationUtil.setActivityAnimation(MoreAccountViewHolder.this.context, 0);
                }
            });
        }

    }

    /**
     * Passes only the entity's account id on to openAccountDetail.
     */
    public static void openAccount(Context context,POAAccountEntity accountEntity){
        openAccountDetail(context,accountEntity.getAccount_id());
    }

    public static void openAccountDetail(Context context,String accountid){
        Intent intent = new Intent(context, POADetailActivity.class);
        // The id is carried under the extra key "accountid".
        intent.putExtra("accountid",  accountid);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }


}
