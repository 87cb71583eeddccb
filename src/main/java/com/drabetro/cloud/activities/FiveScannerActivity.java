package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;
import com.zbar.lib.CaptureActivity;

/**
 * QR scanner of template 5: a title bar over a dark screen with the scan frame, whose top offset
 * and size come as "scan_frame_top_padding", "scan_frame_width" and "scan_frame_height" (pixels).
 * The camera scan itself runs in the ZBar CaptureActivity, which shows what it read; when it
 * returns, this screen closes too. "isFromJsSdk" is handed on to it.
 */
public class FiveScannerActivity extends BaseActivity {
    private static final int REQUEST_SCAN = 301;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_five_scanner;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.scan);
        View frame = findView(R.id.scan_frame);
        Intent intent = getIntent();
        if (intent != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
            params.topMargin = intent.getIntExtra("scan_frame_top_padding", params.topMargin);
            params.width = intent.getIntExtra("scan_frame_width", params.width);
            params.height = intent.getIntExtra("scan_frame_height", params.height);
            frame.setLayoutParams(params);
        }
    }

    @Override
    protected void afterViewInit() {
        // Only on the first start; after a restore the scan screen is already on the stack.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("isFromJsSdk", getIntent() != null && getIntent().getBooleanExtra("isFromJsSdk", false));
            startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            // Read or backed out of: either way the scan is over.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
