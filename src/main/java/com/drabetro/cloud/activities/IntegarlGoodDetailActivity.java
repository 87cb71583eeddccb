/*
 * Loads one goods item of the points mall, shows it, and runs its exchange in steps. Local checks
 * come first: login, stock and the three receiver fields. Then the server is asked whether the
 * member can exchange the item, a confirmation dialog appears, and the order is placed, after
 * which the screen closes. goods stays null until the detail has loaded, and exchange ignores taps
 * until then. The exchanging flag blocks repeat taps while either exchange request is pending.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsDetailEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

/**
 * One goods of the points mall ("goods_id") with its price, stock, description and the mall's
 * exchange statement ("statement"). To exchange, the member fills in who receives the goods; the
 * server first checks that the member may exchange it, then the order is placed after a
 * confirmation.
 */
public class IntegarlGoodDetailActivity extends BaseActivity implements LoadingView.LoadingRetryListener {
    private String goodsId;
    private String statement;
    /**
     * Null until the detail loads; exchange, bindGoods and placeOrder all read it afterwards.
     */
    private GoodsDetailEntity goods;
    private LoadingView loadingView;
    private ImageView thumbView;
    private TextView nameView;
    private TextView priceView;
    private TextView inventoryView;
    private TextView contentView;
    private TextView statementView;
    private EditText consigneeEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    /**
     * True while the eligibility check or the order request is pending; every callback of both
     * resets it.
     */
    private boolean exchanging;
    /**
     * Holds only the detail request; the two exchange calls are not stored here.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_integarl_good_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            goodsId = getIntent().getStringExtra("goods_id");
            // Either extra may be absent; a missing statement leaves the statement view as laid
            // out.
            statement = getIntent().getStringExtra("statement");
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.for_the_details);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        thumbView = (ImageView) findView(R.id.goods_thumb);
        nameView = (TextView) findView(R.id.goods_name);
        priceView = (TextView) findView(R.id.goods_price);
        inventoryView = (TextView) findView(R.id.goods_inventory);
        contentView = (TextView) findView(R.id.goods_content);
        statementView = (TextView) findView(R.id.goods_statement);
        consigneeEdit = (EditText) findView(R.id.goods_consignee);
        phoneEdit = (EditText) findView(R.id.goods_phone);
        addressEdit = (EditText) findView(R.id.goods_address);
        findView(R.id.goods_exchange).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The statement arrives as HTML and is rendered with Html.fromHtml.
        if (!TextUtils.isEmpty(statement)) {
            statementView.setText(Html.fromHtml(statement));
        }
        loadDetail();
    }

    /**
     * A null entity shows the no-data view; a failure shows the retry view, which calls this
     * again.
     */
    private void loadDetail() {
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestIntegarlGoodsDetail(goodsId, GoodsDetailEntity.class,
                new CmsSubscriber<GoodsDetailEntity>(this) {
                    @Override
                    public void onSuccess(GoodsDetailEntity entity) {
                        if (entity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        goods = entity;
                        bindGoods();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void bindGoods() {
        AppImageUtils.setNewsItemImage(this, goods.getThumb_url(), thumbView, ImageOptionsUtils.getListOptions(0),
                R.drawable.loadfail_default_bg);
        nameView.setText(goods.getName());
        // A time-limited offer is sold for its limit price.
        String price = goods.getIslimit() == 1 ? goods.getLimit_integral() : String.valueOf(goods.getIntegral());
        priceView.setText(getString(R.string.integral) + price);
        inventoryView.setText(getString(R.string.inventory) + goods.getInventory());
        if (!TextUtils.isEmpty(goods.getContent())) {
            contentView.setText(Html.fromHtml(goods.getContent()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_exchange) {
            exchange();
        }
    }

    private void exchange() {
        // Checks run in order and each returns before any request: not loaded or busy, not logged
        // in (opens login), sold out, then empty fields.
        if (goods == null || exchanging) {
            return;
        }
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.GOODDETAIL);
            return;
        }
        // Stock comes from the loaded detail; zero or less stops here with a sold-out toast.
        if (goods.getInventory() <= 0) {
            showToast(R.string.goods_sold_out);
            return;
        }
        // The fields are trimmed, so input made only of spaces counts as empty.
        final String consignee = consigneeEdit.getText().toString().trim();
        final String phone = phoneEdit.getText().toString().trim();
        final String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(consignee) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            showToast(R.string.goods_consignee_empty);
            return;
        }
        // Set before the eligibility call so further taps return at the first check.
        exchanging = true;
        CTMediaCloudRequest.getInstance().integarlGoodsCanExchange(AccountUtils.getMemberId(this), goodsId, String.class,
                new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        // Cleared before the dialog so placeOrder can set it again for the order
                        // call.
                        exchanging = false;
                        // The receiver values captured at tap time are passed on; edits made while
                        // the dialog is open do not reach the order.
                        confirmExchange(consignee, phone, address);
                    }

                    @Override
                    public void onFailure(String msg) {
                        exchanging = false;
                        showToast(msg);
                    }
                });
    }

    private void confirmExchange(final String consignee, final String phone, final String address) {
        // Only the positive button goes on to placeOrder; the negative one just dismisses and
        // leaves the form as filled.
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.goods_exchange_confirm), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View viewId) {
                        dialog.dismiss();
                        placeOrder(consignee, phone, address);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View viewId) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void placeOrder(String consignee, String phone, String address) {
        exchanging = true;
        // The order carries the member id, goods id, receiver fields and the goods' islimit flag
        // from the loaded detail.
        CTMediaCloudRequest.getInstance().requestGetIntegarlGood(AccountUtils.getMemberId(this), goodsId, consignee, phone,
                address, goods.getIslimit(), String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        exchanging = false;
                        showToast(R.string.goods_exchange_success);
                        // On success the screen closes after the toast; on failure it stays open
                        // with the form kept.
                        finishActi(IntegarlGoodDetailActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String msg) {
                        exchanging = false;
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onRetryClick() {
        // Retry reloads the detail with the same goods_id.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
