package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.yangzhounews.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 爆料地图
 */
public class NewsBrokeMapActivity extends BaseActivity {
	private WebView wv_map;
	private ProgressBar pb_map;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_newsbrokemap;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initView() {
		wv_map = (WebView) findView(R.id.newsbrokemap_webview);
		pb_map = (ProgressBar) findView(R.id.newsbrokemap_progress);
	}

	@Override
	protected void afterViewInit() {
		// Starts at 110 percent zoom; clearCache(true) also drops cached files on disk, so each
		// visit fetches the page again.
		wv_map.setInitialScale(110);
		wv_map.clearCache(true);
		ActivityUtils.setWebViewSetting(wv_map);
		wv_map.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals("drabetro://")) {
					finishActi(NewsBrokeMapActivity.this, 1);
				} else if (url.startsWith("drabetro://?") && url.contains("lat")
						&& url.contains("lng") && url.contains("address")) {
					String[] params = url.replace("drabetro://?", "").split("&");
					String lat = params[0].replace("lat=", "");
					String lng = params[1].replace("lng=", "");
					String address = params[2].replace("address=", "");
					Intent intent = new Intent();
					try {
						intent.putExtra("address",
								URLDecoder.decode(address, "UTF-8"));
						intent.putExtra("lat",
								URLDecoder.decode(lat, "UTF-8"));
						intent.putExtra("lng",
								URLDecoder.decode(lng, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					setResult(RESULT_OK, intent);
					finishActi(NewsBrokeMapActivity.this, 1);
				}
				// Returning true for every URL stops the WebView from loading any navigated link
				// itself; only the two scheme forms have any effect.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb_map.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Turns automatic image loading on after the page finishes, in case the settings
				// had it off.
				if (!wv_map.getSettings().getLoadsImagesAutomatically()) {
					wv_map.getSettings().setLoadsImagesAutomatically(true);
				}
				pb_map.setVisibility(View.GONE);
			}
		});
		StringBuilder builder = new StringBuilder();
		builder.append("http://map.api.example/map/index/index");
		builder.append("?title=").append(getString(R.string.location));
		builder.append("&complete=").append("drabetro://");
		wv_map.loadUrl(builder.toString());
	}

	@Override
	public void onClick(View v) {
	}
}
