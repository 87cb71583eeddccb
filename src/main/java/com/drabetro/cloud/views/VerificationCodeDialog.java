package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolor.cj_yun.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks the server whether the mobile number needs a picture captcha before an SMS code is sent.
 * If it does, the captcha is shown here and the code the server accepts is handed to the
 * listener; otherwise the listener is told to send without one.
 */
public class VerificationCodeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String mobile;
    private VerificationCodeListener listener;
    private ImageView captchaImage;
    private EditText captchaEdit;

    public VerificationCodeDialog(Activity activity, int themeResId, String mobile) {
        super(activity, themeResId);
        this.activity = activity;
        this.mobile = mobile;
        setContentView(R.layout.dialog_verification_code);
        captchaImage = (ImageView) findViewById(R.id.captcha_image);
        captchaEdit = (EditText) findViewById(R.id.captcha_edit);
        findViewById(R.id.captcha_cancel).setOnClickListener(this);
        findViewById(R.id.captcha_confirm).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void startVerification(VerificationCodeListener listener) {
        this.listener = listener;
        requestNeedCaptcha();
    }

    public void setVerificationCodeListener(VerificationCodeListener listener) {
        startVerification(listener);
    }

    public void setListener(VerificationCodeListener listener) {
        startVerification(listener);
    }

    /**
     * An empty answer or "0" means no captcha is needed; any other answer is the captcha picture,
     * as an image URL or as Base64 data.
     */
    private void requestNeedCaptcha() {
        CTMediaCloudRequest.getInstance().needCaptcha(mobile, String.class, new CmsSubscriber<String>(activity) {
            @Override
            public void onSuccess(String result) {
                if (activity.isFinishing()) {
                    return;
                }
                // A String answer is the whole envelope; the server's answer is data.needcaptcha.
                JSONObject data = JSON.parseObject(result).getJSONObject("data");
                String captcha = data == null ? null : data.getString("needcaptcha");
                if (TextUtils.isEmpty(captcha) || "0".equals(captcha)) {
                    listener.onCaptchaNotRequired();
                    return;
                }
                bindCaptcha(captcha);
                if (!isShowing()) {
                    captchaEdit.setText("");
                    show();
                    listener.onCaptchaShown();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (activity.isFinishing()) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                listener.onCancel();
            }
        });
    }

    private void bindCaptcha(String captcha) {
        if (captcha.startsWith("http")) {
            ImageLoader.getInstance().displayImage(captcha, captchaImage);
            return;
        }
        try {
            byte[] bytes = Base64.decode(captcha.substring(captcha.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            captchaImage.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.captcha_cancel) {
            cancel();
        } else if (id == R.id.captcha_confirm) {
            confirmCaptcha();
        }
    }

    /**
     * The server checks the code first; a wrong code clears the field and the dialog stays up.
     */
    private void confirmCaptcha() {
        final String captcha = captchaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(activity, R.string.input_verificationcode, Toast.LENGTH_SHORT).show();
            return;
        }
        CTMediaCloudRequest.getInstance().confirmPictureVerificationCode(mobile, captcha, new CmsSubscriber<String>(activity) {
            @Override
            public void onSuccess(String result) {
                if (activity.isFinishing()) {
                    return;
                }
                dismiss();
                listener.onCaptchaEntered(captcha);
            }

            @Override
            public void onFailure(String msg) {
                if (activity.isFinishing()) {
                    return;
                }
                captchaEdit.setText("");
                Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.verificationcode_error) : msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface VerificationCodeListener {
        /**
         * The SMS code can be requested without a captcha.
         */
        void onCaptchaNotRequired();

        /**
         * The captcha dialog is on screen.
         */
        void onCaptchaShown();

        /**
         * The user closed the dialog, or the server could not be asked.
         */
        void onCancel();

        /**
         * The server accepted this captcha; send it with the SMS request.
         */
        void onCaptchaEntered(String captcha);
    }
}
