/*
 * Shows a member id in quotes in a centred dialog with cancel and copy actions. Copy puts the bare
 * id, without the quotes, on the clipboard, shows a toast and dismisses. Layout and window size
 * are applied in onCreate, so they take effect when the dialog is first shown.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabetro.cloud.widget.FullScreenDialog;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.netease.youliao.newsfeeds.ui.utils.ScreenUtil;
import com.calnolor.cj_yun.R;

public class MemberIdDialog extends FullScreenDialog {
    private TextView memberIdView;
    private Context context;
    private String memberId;

    public MemberIdDialog(Context context, String memberId) {
        super(context);
        this.context = context;
        this.memberId = memberId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_memberid);


        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width comes from ScreenUtil, and height is fixed at 163dp converted to pixels, centred,
        // applied after the content view is set.
        wl.width = ScreenUtil.getDialogWidth(context);
        wl.height = DensityUtil.dip2px(context, 163);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        memberIdView = findViewById(R.id.member_id_tv);
        // The quotes are added only for display; the copy action uses the raw memberId.
        memberIdView.setText("\"" + memberId + "\"");

        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // copy the member id to the clipboard
                base.common.util.clipboard.ClipboardUtils.copyText(context, memberId);
                // The toast text is a fixed literal rather than a string resource.
                ToastUtils.show(context, "复制成功");
                dismiss();
            }
        });
    }
}
