/*
 * Shows the details of one exchanged goods record passed in through the launching Intent, and lets
 * the user open that goods' own detail page. initData reads the record and a statement string from
 * the Intent, and initView binds the views and the item click listener. afterViewInit fills the
 * views from the record, so it relies on initData having stored a non-null record first. Tapping
 * the main item forwards the goods id and the same statement string to IntegarlGoodDetailActivity.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class MyExchangeGoodDetailActivity extends BaseActivity {
  //商品名称
  private TextView tv_name;
  //查看兑换积分
  private TextView tvIntegarl;
  //是否使用
  private TextView isUse;
  //兑换码
  private TextView tv_exchange_code;
  //领货人，收货人
  private TextView tv_consignee;
  //地址
  private TextView tv_address;
  //联系方式
  private TextView tv_phone_num;
  //数量
  private TextView tv_goodnum;
  //订单编号
  private TextView tv_num;
  //兑换的时间
  private TextView tv_time;
  //商品图片
  private ImageView tv_good_icon;
  //兑换码图片
  private TextView tv_exchangecode_icon;
  //箭头按钮
  private TextView tv_next;
  //商品的对象
  private ExchangeRecordGood exchangeGoods;
  //条目的点击事件
  private LinearLayout ll_main;
  /**
   * Statement text received from the launching Intent; it is not shown here and is only passed on
   * to the goods detail page on click.
   */
  private String statement;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ll_main://条目的点击事件
      // Only the main item is wired to this listener in initView, so this is the one case that
      // acts; the goods id comes from the record read in initData.
      Intent intent = new Intent(this, IntegarlGoodDetailActivity.class);
      intent.putExtra("goods_id", exchangeGoods.getGoods_id());
      intent.putExtra("statement", statement);
      startActivity(intent);
      break;
    default:
      break;
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.exchangedetails_fragment;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // The record must have been put under the "good" key as a Serializable; if it is missing,
    // exchangeGoods stays null and afterViewInit fails on its first getter.
    exchangeGoods = (ExchangeRecordGood) getIntent()
            .getSerializableExtra("good");
    statement = getIntent().getStringExtra("statement");
  }

  @Override
  protected void initView() {
    ((TitleView) findView(R.id.title_view)).setTitle(R.string.for_the_details);
    ll_main = (LinearLayout) findView(R.id.ll_main);
    ll_main.setOnClickListener(this);
    tv_name = (TextView) findView(R.id.exchange_goods_tv_name);
    tv_goodnum = (TextView) findView(R.id.tv_good_num);
    tvIntegarl = (TextView) findView(R.id.tv_integarl);
    isUse = (TextView) findView(R.id.exchangecode_tv_isuse);
    tv_exchange_code = (TextView) findView(R.id.exchangecode_tv_code);
    tv_consignee = (TextView) findView(R.id.tv_name_people);
    tv_phone_num = (TextView) findView(R.id.tv_phone_people);
    tv_address = (TextView) findView(R.id.tv_place);
    tv_num = (TextView) findView(R.id.tv_num);
    tv_time = (TextView) findView(R.id.exchange_tv_time);
    tv_good_icon = (ImageView) findView(R.id.exchange_goods_tv_icon);
    tv_exchangecode_icon = (TextView) findView(R.id.exchangecode_tv_icon);
    tv_next = (TextView) findView(R.id.tv_next);

    // Draws the arrow icon text onto tv_next in a light grey.
    BgTool.setTextBgIcon(this, tv_next, R.string.txicon_next_dark,R.color.color_cccccc);
  }

  @Override
  protected void afterViewInit() {
    tv_name.setText(exchangeGoods.getGoods_name());
    // Records with islimit equal to 1 show the limit price instead of the consume price; for
    // example islimit 1 with limit_integral 50 displays the integral label followed by 50.
    if (exchangeGoods.getIslimit() == 1) {
      tvIntegarl.setText(getString(R.string.integral) + exchangeGoods
              .getLimit_integral());
    } else {
      tvIntegarl.setText(getString(R.string.integral) + exchangeGoods
              .getConsume_integral());
    }
    // A state of 1 marks the code as used and any other value as not used; the same test below
    // picks the matching coupon drawable, so both must change together.
    isUse.setText(getString(exchangeGoods.getState() == 1 ? R.string
            .has_been_used : R.string.used_not));
    tv_exchange_code.setText(exchangeGoods.getSn());
    tv_consignee.setText(getString(R.string.consignee) + exchangeGoods
            .getMember_name());
    tv_phone_num.setText(exchangeGoods.getPhone());
    tv_address.setText(getString(R.string.shipping_address) + exchangeGoods
            .getAddress());
    tv_num.setText(exchangeGoods.getOrdersn());
    // Only the label is set here; no quantity value from the record is appended.
    tv_goodnum.setText(getString(R.string.number));
    tv_time.setText(exchangeGoods.getOrder_time());
    AppImageUtils.setNewsItemImage(this, exchangeGoods
                    .getGoods_thumb(), tv_good_icon, ImageOptionsUtils.getListOptions(0),
            R.drawable.loadfail_default_bg);
    if (exchangeGoods.getState() == 1) {
      tv_exchangecode_icon.setBackgroundResource(R.drawable
              .duihuanyouhuiquan_used);
    } else {
      tv_exchangecode_icon.setBackgroundResource(R.drawable.duihuanyouhuiquan);
    }
  }

}
