/*
 * Shows the signed-in member's profile and lets the user change each field, either by sending
 * single-field edits to the server or by opening a dedicated edit screen and applying what it
 * returns. On start the cached account is read, then loadMemberInfo fetches the server copy,
 * replaces accountEntity (keeping the local token), and redraws every row. Edits either go out
 * through CTMediaCloudRequest.editAccount and update the row on success, or come back through
 * onActivityResult keyed by request codes 600 to 607. Changes to the cached account go through
 * saveAccountAndNotify, which persists it and broadcasts a login event. The avatar path chains
 * camera or album, crop, a re-save of the bitmap on a worker thread, and an upload, with
 * captureTime naming the files.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.ScreenUtils;

import androidx.core.app.ActivityCompat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReasonEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.AreaPickerDialog;
import com.drabetro.cloud.views.DatePickerHelper;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.MemberIdDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑账户信息
 */
public class EditAccountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Current member profile; replaced wholesale by each successful loadMemberInfo and by
     * afterVerified, and mutated field by field after edits.
     */
    private AccountEntity accountEntity;
    private TextView mobileText, emailText, nicknameText, birthdayText, genderText, areaText, addressText, verifiedStatus;
    private TextView mobileRightIcon, emailRightIcon, nicknameLeftIcon, idLeftIcon, thumbRightIcon, birthdayLeftIcon, sexRightIcon;
    private TextView passwordLeftIcon, areaLeftIcon, addressLeftIcon, verifiedLeftIcon, idText, nicknameLeft;
    private ImageView thumbImage, verifiedBadge;
    /**
     * Taken once in initData, so "today" for birthday defaults and checks is the moment the screen
     * was created.
     */
    private Calendar calendar;
    /**
     * Display id (random_id) from the last successful load; the id row opens its dialog only once
     * this is non-empty.
     */
    private String memberId;
    private TextView reasonText, avatarText, addressLabel;
    /**
     * First reject reason from the last load that carried a non-empty list; an empty or missing
     * list leaves the previous value in place.
     */
    private ReasonEntity rejectReason;
    private RelativeLayout errorLayout;
    private Dialog progressDialog;
    private DatePickerHelper datePickerDialog;
    /**
     * Millisecond stamp set when the camera option is picked; names the capture file (<stamp>.jpg)
     * and the crop output (<stamp>.png) under AppConfig.IMAGE_FLODER_PATH.
     */
    private long captureTime;
    private Bitmap selectedBitmap;
    /**
     * Crop destination, rebuilt from captureTime on every onActivityResult before the request code
     * is examined.
     */
    private Uri imageUri;
    private ImageView clearButton;
    /**
     * Read from XmlUtils key "isFirstVerified" (default true) and drives the badge on the verified
     * row; opening the verified screen writes it to false.
     */
    private boolean isFirstVerified;
    /**
     * Holds the most recent area dialog so updateArea can dismiss it once the server accepts the
     * value.
     */
    private AreaPickerDialog areaPickerDialog;
    private RelativeLayout passwordLayout;
    private ScrollView scrollView;
    private LoadingView loadingView;
    /**
     * True while a getMember request is in flight; the retry button ignores clicks while it is
     * set.
     */
    private boolean isLoading;
    /**
     * Marks the next load as a background refresh: no loading screen is shown, and a failure or
     * empty reply leaves the current page untouched. Each reply resets it.
     */
    private boolean needsRefresh = false;
    /**
     * Server flag from the last load; when false, the avatar, nickname and address rows show a
     * maintenance toast instead of opening an editor, and their labels are greyed in showReason.
     */
    private boolean isEditable = false;
    /**
     * Server flag from the last load; when true, nickname, address and avatar changes are not
     * applied locally and a toast says they await review instead.
     */
    private boolean isAuthenticated = false;

    /**
     * Opens an edit screen with the current account as the "accountEntity" extra; requestCode
     * selects the branch that handles the result in onActivityResult.
     */
    private void startEditActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("accountEntity", accountEntity);
        startActivityForResult(intent, requestCode);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Routes row taps. Address, nickname and avatar are gated by isEditable, email and mobile open
     * editors for results, and the password screen is started without a result because nothing is
     * read back from it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editaccount_address:
                if (isEditable) {
                    startEditActivity(EditAddressActivity.class, 607);
                } else {
                    ToastUtils.show(this, R.string.system_under_maintenancem_can_not_be_changed);
                }
                break;
            case R.id.editaccount_area:
                showAreaPicker();
                break;
            case R.id.editaccount_birthday:
                showBirthdayPicker();
                break;
            case R.id.editaccount_boundemail:
                startEditActivity(BoundEmailActivity.class, 603);
                break;
            case R.id.editaccount_boundmobile:
                startEditActivity(BoundMobileActivity.class, 604);
                break;
            case R.id.editaccount_nickname:
                if (isEditable) {
                    startEditActivity(EditNickNameActivity.class, 605);
                } else {
                    ToastUtils.show(this, R.string.system_under_maintenancem_can_not_be_changed);
                }
                break;
            case R.id.editaccount_password:
                Intent intent = new Intent(this, EditPasswordActivity.class);
                intent.putExtra("accountEntity", accountEntity);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.editaccount_sex:
                showSexDialog();
                break;
            case R.id.editaccount_thumb:
                if (isEditable) {
                    showAvatarPicker();
                } else {
                    ToastUtils.show(this, R.string.system_under_maintenancem_can_not_be_changed);
                }
                break;
            case R.id.editaccount_verified:
                // Clearing the flag here means the next onResume reads false and hides the badge.
                XmlUtils.getInstance(this).saveKey("isFirstVerified", false);
                ActivityUtils.startVerifiedActivity(activity);
                break;
            case R.id.editaccount_id:
                if (!TextUtils.isEmpty(memberId)) {
                    MemberIdDialog dialog = new MemberIdDialog(this, memberId);
                    dialog.show();
                }
                break;
            // The clear icon sits inside errorLayout, which showReason makes visible only for a
            // non-null rejectReason with text, so rejectReason is set when checkRejectReason runs.
            case R.id.iv_clear:
                errorLayout.setVisibility(View.GONE);
                checkRejectReason();
                break;
        }
    }

    /**
     * Builds a new area dialog every time, preselected with the stored province, city and area,
     * and stretches its window to the screen width.
     */
    private void showAreaPicker() {
        areaPickerDialog = new AreaPickerDialog(this);
        areaPickerDialog.setOnAreaPickedListener(new AreaPickerDialog.OnAreaPickedListener() {
            // Joins the names with dashes and drops an empty county: ("A","B","") gives "A-B",
            // ("A","B","C") gives "A-B-C".
            @Override
            public void onAreaNameSelected(Dialog dialog, String province, String city, String county) {
                String area = province + "-" + city + (TextUtils.isEmpty(county) ? "" : "-" + county);
                updateArea(area);
            }

            // Stores the picked wheel positions under the keys "proviceIndex", "cityIndex" and
            // "countyIndex", spelled exactly as written, for later reads.
            @Override
            public void onAreaIndexSelected(Dialog dialog, int provinceIndex, int cityIndex, int countyIndex) {
                XmlUtils.getInstance(activity).saveKey("proviceIndex", provinceIndex);
                XmlUtils.getInstance(activity).saveKey("cityIndex", cityIndex);
                XmlUtils.getInstance(activity).saveKey("countyIndex", countyIndex);
            }
        });
        areaPickerDialog.showWithArea(accountEntity.getProvince(), accountEntity.getCity(), accountEntity.getArea());
        WindowManager.LayoutParams attr = areaPickerDialog.getWindowParams();
        attr.width = ScreenUtils.getScreenWidth(this);
        areaPickerDialog.setWindowParams(attr);
    }

    /**
     * Sends the joined area string as the "area" field. Only on success is the dialog closed and
     * the whole joined string written into accountEntity's area and the row, so a failure leaves
     * the dialog open for another try.
     */
    private void updateArea(final String area) {
        if (TextUtils.isEmpty(area)) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "area", area, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
            @Override
            public void onSuccess(BaseMemberEntity baseMemberEntity) {
                progressDialog.dismiss();
                areaPickerDialog.dismiss();
                accountEntity.setArea(area);
                areaText.setText(area);
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaccount;
    }

    /**
     * Loads the cached account before any view work, because initView and loadMemberInfo read
     * accountEntity.getMemberid(). It also subscribes afterVerified to AccountEntity events.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = AccountUtils.getAccountEntity(this);
        calendar = Calendar.getInstance();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        isFirstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    /**
     * Unregisters from EventBus so posted events stop reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus handler registered in initData. A non-null entity posted after verification
     * replaces the account wholesale, is persisted and broadcast, and the certification badge is
     * redrawn.
     */
    public void afterVerified(AccountEntity accountEntity) {
        if (accountEntity != null) {
            this.accountEntity = accountEntity;
            saveAccountAndNotify();
            updateCertState();
        }
    }

    /**
     * Binds the views, paints the arrow icon glyph in grey on every clickable row, and wires each
     * row to onClick. The retry listener and the permission callback are also set here, so both
     * must be in place before the first load or camera request.
     */
    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_account);
        scrollView = (ScrollView) findView(R.id.editaccount_scrollview);
        mobileRightIcon = (TextView) findView(R.id.editaccount_boundmobile_righticon);
        emailRightIcon = (TextView) findView(R.id.editaccount_boundemail_righticon);
        nicknameLeftIcon = (TextView) findView(R.id.editaccount_nickname_lefticon);
        idLeftIcon = (TextView) findView(R.id.editaccount_id_lefticon);
        birthdayLeftIcon = (TextView) findView(R.id.editaccount_birthday_lefticon);
        sexRightIcon = (TextView) findView(R.id.editaccount_sex_righticon);
        thumbRightIcon = (TextView) findView(R.id.editaccount_thumb_righticon);
        passwordLeftIcon = (TextView) findView(R.id.editaccount_password_lefticon);
        areaLeftIcon = (TextView) findView(R.id.editaccount_area_lefticon);
        addressLeftIcon = (TextView) findView(R.id.editaccount_address_lefticon);
        verifiedLeftIcon = (TextView) findView(R.id.editaccount_verified_lefticon);
        idText = (TextView) findView(R.id.editaccount_id_tv);
        BgTool.setTextBgIcon(this, mobileRightIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, emailRightIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, nicknameLeftIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, idLeftIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, birthdayLeftIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, sexRightIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, thumbRightIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, passwordLeftIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, areaLeftIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, addressLeftIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, verifiedLeftIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        mobileText = (TextView) findView(R.id.editaccount_boundmobile_name);
        emailText = (TextView) findView(R.id.editaccount_boundemail_name);
        nicknameText = (TextView) findView(R.id.editaccount_nickname_name);
        birthdayText = (TextView) findView(R.id.editaccount_birthday_name);
        genderText = (TextView) findView(R.id.editaccount_sex_name);
        areaText = (TextView) findView(R.id.editaccount_area_name);
        addressText = (TextView) findView(R.id.editaccount_address_name);
        thumbImage = (ImageView) findView(R.id.editaccount_thumb_image);
        verifiedStatus = (TextView) findView(R.id.editaccount_verified_status);
        nicknameLeft = (TextView) findViewById(R.id.editaccount_nickname_left);
        addressLabel = (TextView) findViewById(R.id.address_label);
        avatarText = (TextView) findViewById(R.id.txt_avatar);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        reasonText = (TextView) findViewById(R.id.txt_reason);
        ImageView warningIcon = (ImageView) findViewById(R.id.iv_warning);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                if (!isLoading) {
                    loadMemberInfo();

                }
            }
        });
        findView(R.id.editaccount_boundmobile).setOnClickListener(this);
        findView(R.id.editaccount_boundemail).setOnClickListener(this);
        findView(R.id.editaccount_nickname).setOnClickListener(this);
        findView(R.id.editaccount_thumb).setOnClickListener(this);
        findView(R.id.editaccount_sex).setOnClickListener(this);
        findView(R.id.editaccount_birthday).setOnClickListener(this);
        findView(R.id.editaccount_area).setOnClickListener(this);
        findView(R.id.editaccount_address).setOnClickListener(this);
        findView(R.id.editaccount_verified).setOnClickListener(this);
        findView(R.id.editaccount_id).setOnClickListener(this);
        passwordLayout = (RelativeLayout) findView(R.id.editaccount_password);
        passwordLayout.setOnClickListener(this);
        verifiedBadge = (ImageView) findView(R.id.editaccount_verified_oval);
        // INVISIBLE rather than GONE keeps the row layout unchanged when the badge is hidden.
        verifiedBadge.setVisibility(isFirstVerified ? View.VISIBLE : View.INVISIBLE);
        setPermissionCallback(permissionCallback);
    }

    /**
     * The first profile fetch runs after the views exist, because loadMemberInfo touches
     * loadingView and scrollView immediately.
     */
    @Override
    protected void afterViewInit() {
        loadMemberInfo();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

    }

    /**
     * Sends the member id and the shown reason's id through checkReject when the user dismisses
     * the banner; both callbacks leave the screen as it is.
     */
    private void checkRejectReason() {
        CTMediaCloudRequest.getInstance().checkReject(accountEntity.getMemberid(), rejectReason.getId(), NewItem.class, new CmsSubscriber<NewItem>(this) {
            @Override
            public void onSuccess(NewItem newItem) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Fetches the member from the server. In the foreground case it hides the page behind the
     * loading view. The flag needsRefresh is copied to a local before it is reset, so the reply
     * still knows whether this was a background refresh.
     */
    private void loadMemberInfo() {
        isLoading = true;
        if (!needsRefresh) {
            loadingView.showLoading();
            scrollView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().getMember(accountEntity.getMemberid(), SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                isLoading = false;
                boolean background = needsRefresh;
                needsRefresh = false;
                // A reply without info shows the no-data state only for a foreground load; a
                // background refresh keeps the current page.
                if (entity == null || entity.getInfo() == null) {
                    if (!background) {
                        loadingView.showNoData();
                    }
                    return;
                }
                // The server copy has no token of its own here, so the token from the cached
                // account is carried over before the copy replaces it.
                if (accountEntity != null) {
                    entity.getInfo().setToken(accountEntity.getToken());
                }
                accountEntity = entity.getInfo();
                loadingView.hideLoading();
                scrollView.setVisibility(View.VISIBLE);
                // The password row is INVISIBLE rather than GONE when isBind is false, so the rows
                // below keep their positions.
                if (entity.isBind()) {
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordLayout.setVisibility(View.INVISIBLE);
                }
                memberId = entity.getInfo().getRandom_id();
                idText.setText(memberId);
                if (entity.getInfo().getReason() != null && !entity.getInfo().getReason().isEmpty()) {
                    rejectReason = entity.getInfo().getReason().get(0);
                }
                // These flags are set before showReason and refreshViews run, because showReason
                // colours the labels from isEditable.
                isEditable = entity.isEdit();
                isAuthenticated = entity.isAuth();
                showReason(rejectReason);
                refreshViews();
                saveAccountAndNotify();
            }

            @Override
            public void onFailure(String msg) {
                isLoading = false;
                boolean background = needsRefresh;
                needsRefresh = false;
                if (!background) {
                    loadingView.showLoadFail();
                }
            }
        });
    }

    /**
     * Shows the reject banner only when a reason with text exists, and greys or darkens the
     * avatar, nickname and address labels according to isEditable.
     */
    private void showReason(ReasonEntity rejectReason) {
        if (rejectReason != null) {
            errorLayout.setVisibility(!TextUtils.isEmpty(rejectReason.getReason()) ? View.VISIBLE : View.GONE);
            reasonText.setText(!TextUtils.isEmpty(rejectReason.getReason()) ? rejectReason.getReason() : "");
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        if (isEditable) {
            avatarText.setTextColor(getResources().getColor(R.color.color_333333));
            nicknameLeft.setTextColor(getResources().getColor(R.color.color_333333));
            addressLabel.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            avatarText.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
            nicknameLeft.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
            addressLabel.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
        }
    }

    /**
     * Option 0 stamps captureTime and opens the camera at once if CAMERA is already granted;
     * otherwise checkPerms requests it and permissionCallback starts the camera later with the
     * same stamp. Option 1 opens the album with request 601.
     */
    private void showAvatarPicker() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int position) {
                switch (position) {
                    case 0:
                        captureTime = System.currentTimeMillis();
                        if (checkPerms(new String[]{"android.permission.CAMERA"})) {
                            MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
                        }
                        break;
                    case 1:
                        MediaUtils.selectImageFromAlbum(activity, 601);
                        break;
                }
            }
        });
    }

    /**
     * Redraws every row from accountEntity. An empty mobile or email shows the R.string.bound
     * label, and the area row joins province, city and area with dashes, skipping empty parts:
     * ("P","","D") gives "P-D", and an empty province shows nothing at all.
     */
    private void refreshViews() {
        mobileText.setText(TextUtils.isEmpty(accountEntity.getMobile()) ? getString(R.string.bound) : maskMobile(accountEntity.getMobile()));
        emailText.setText(TextUtils.isEmpty(accountEntity.getEmail()) ? getString(R.string.bound) : accountEntity.getEmail());
        nicknameText.setText(TextUtils.isEmpty(accountEntity.getNickname()) ? "" : accountEntity.getNickname());
        genderText.setText(TextUtils.isEmpty(accountEntity.getGender()) ? "" : accountEntity.getGender());
        birthdayText.setText(formatBirthday(accountEntity.getYear(), accountEntity.getMonth(), accountEntity.getDay()));
        areaText.setText(TextUtils.isEmpty(accountEntity.getProvince()) ? "" : (accountEntity.getProvince() + (TextUtils.isEmpty(accountEntity.getCity()) ? "" : "-" + accountEntity.getCity()) + (TextUtils.isEmpty(accountEntity.getArea()) ? "" : "-" + accountEntity.getArea())));
        addressText.setText(TextUtils.isEmpty(accountEntity.getAddress()) ? "" : accountEntity.getAddress());
        imageLoader.displayImage(accountEntity.getThumb(), thumbImage);
        updateCertState();
    }

    /**
     * Builds a new rounded, outlined background for the status label on each call. State 1 is
     * verified (63B332), 2 is waiting (80AEF3), -1 is failed (d0021b), and any other value, 0
     * included, is not certified (bdbdbd).
     */
    private void updateCertState() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.DIMEN_4DP));
        switch (accountEntity.getCert_state()) {
            case 1:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_63B332));
                verifiedStatus.setTextColor(getResources().getColor(R.color.color_63B332));
                verifiedStatus.setText(getResources().getString(R.string.verified));
                break;
            case 2:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_80AEF3));
                verifiedStatus.setTextColor(getResources().getColor(R.color.color_80AEF3));
                verifiedStatus.setText(getResources().getString(R.string.waiting_for_certification));
                break;
            case -1:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_d0021b));
                verifiedStatus.setTextColor(getResources().getColor(R.color.color_d0021b));
                verifiedStatus.setText(getResources().getString(R.string.certification_failed));
                break;
            default:
                drawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_bdbdbd));
                verifiedStatus.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                verifiedStatus.setText(getResources().getString(R.string.not_certified));
                break;
        }
        verifiedStatus.setBackground(drawable);
    }

    /**
     * Hides the middle four digits of numbers that are at least 11 characters long: "13812345678"
     * becomes "138****5678". Shorter strings are returned unchanged.
     */
    private String maskMobile(String mobile) {
        if (mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * Handles every request code this screen issues. Nothing runs unless the result is RESULT_OK,
     * and each branch that reads extras uses the key its editor puts there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop output path <captureTime>.png; handleCropResult reads and then deletes this same
        // file, so it must stay derived from the same captureTime.
        imageUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png"));
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 600:
                    // The camera wrote <captureTime>.jpg, the name passed to startCamera. It is
                    // cropped square (1:1) into imageUri, and the crop result returns as 602.
                    Uri capturedImage = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".jpg"));
                    MediaUtils.startUCrop(this, 602, capturedImage, imageUri, 1, 1, true);
                    break;
                case 601:
                    MediaUtils.startUCrop(this, 602, data.getData(), imageUri, 1, 1, true);
                    break;
                case 602:
                    handleCropResult();
                    break;
                // Applies the new email at once, then reloads the profile in the background to
                // pick up any other server changes without showing the loading screen.
                case 603:
                    needsRefresh = true;
                    loadMemberInfo();
                    String email = data.getStringExtra("email");
                    accountEntity.setEmail(email);
                    emailText.setText(email);
                    saveAccountAndNotify();
                    break;
                case 604:
                    String mobile = data.getStringExtra("mobile");
                    accountEntity.setMobile(mobile);
                    mobileText.setText(maskMobile(mobile));
                    saveAccountAndNotify();
                    break;
                // For an authenticated member the nickname is pending review, so the local account
                // keeps the old value and nothing is persisted.
                case 605:
                    if (isAuthenticated) {
                        ToastUtils.show(this, "昵称修改完成，请等待后台人员审核!");
                    } else {
                        String nickName = data.getStringExtra("nickName");
                        accountEntity.setNickname(nickName);
                        nicknameText.setText(nickName);
                        saveAccountAndNotify();
                    }
                    break;
                // A server update is sent only when the returned label differs from the current
                // gender, but the account is persisted and broadcast either way.
                case 606:
                    String sex = data.getStringExtra("sex");
                    if (!sex.equals(accountEntity.getGender())) {
                        updateGender(sex);
                    }
                    saveAccountAndNotify();
                    break;
                case 607:
                    if (isAuthenticated) {
                        ToastUtils.show(this, "地址修改完成，请等待后台人员审核!");
                    } else {
                        String address = data.getStringExtra("address");
                        accountEntity.setAddress(address);
                        addressText.setText(address);
                        saveAccountAndNotify();
                    }
                    break;
            }
        }
    }

    /**
     * The bitmap is decoded synchronously inside saveCroppedAvatar, so the crop file can be
     * deleted as soon as that call returns, even while the upload thread is still running.
     */
    private void handleCropResult() {
        saveCroppedAvatar();
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png");
    }

    /**
     * Decodes the cropped image into memory, then on a worker thread writes it out under a new
     * millisecond name and uploads that file on the UI thread. The progress dialog is dismissed by
     * uploadThumb's callbacks or by the save-failure branch.
     */
    private void saveCroppedAvatar() {
        final String photoName = System.currentTimeMillis() + "";
        selectedBitmap = null;
        if (imageUri != null) {
            try {
                InputStream in = getContentResolver().openInputStream(imageUri);
                try {
                    selectedBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The finally block closes the stream even when decoding fails. An open
                    // failure lands in the catch and leaves selectedBitmap null, which shows the
                    // failure toast below.
                    in.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (selectedBitmap != null) {
            progressDialog.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(EditAccountActivity.this, selectedBitmap, photoName);
                        // Recycling is safe at this point because the upload reads the saved file,
                        // not the bitmap.
                        selectedBitmap.recycle();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The path is built as IMAGE_FLODER_PATH + photoName + ".png", so
                                // it must match where saveBitmapToFile writes the file for that
                                // name.
                                uploadThumb(AppConfig.IMAGE_FLODER_PATH + photoName + ".png");
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                showToast(R.string.select_photo_fail);
                            }
                        });
                    }
                }
            }.start();
        } else {
            showToast(R.string.select_photo_fail);
        }
    }

    /**
     * Persists the current account through AccountUtils and posts a LOGIN event so that other
     * subscribers reload it. Callers run this after each local change they want to keep.
     */
    private void saveAccountAndNotify() {
        AccountUtils.setAccountEntity(this, accountEntity);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }

    /**
     * Opens the date picker at the stored birthday, or today when any part is missing;
     * Calendar.MONTH is zero-based, hence the +1. The stored parts must be numeric strings for
     * parseInt.
     */
    private void showBirthdayPicker() {
        int defaultYear, defaultMonth, defaultDay;
        if (!TextUtils.isEmpty(accountEntity.getYear()) && !TextUtils.isEmpty(accountEntity.getMonth()) && !TextUtils.isEmpty(accountEntity.getDay())) {
            defaultYear = Integer.parseInt(accountEntity.getYear());
            defaultMonth = Integer.parseInt(accountEntity.getMonth());
            defaultDay = Integer.parseInt(accountEntity.getDay());
        } else {
            defaultYear = calendar.get(Calendar.YEAR);
            defaultMonth = calendar.get(Calendar.MONTH) + 1;
            defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The helper and its listener are created once and reused, so the listener compares
        // against the same calendar snapshot each time.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerHelper(this);
            datePickerDialog.setOnDatePickerSelectListener(new DatePickerHelper.OnDatePickerSelectListener() {
                @Override
                public void onSelect(Dialog dialog, DatePicker view) {
                    int year = view.getYear();
                    int month = view.getMonth() + 1;
                    int day = view.getDayOfMonth();
                    // a birthday later than today is rejected
                    if (year > calendar.get(Calendar.YEAR) || (year == calendar.get(Calendar.YEAR) && month > calendar.get(Calendar.MONTH) + 1) || (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1 && day > calendar.get(Calendar.DAY_OF_MONTH))) {
                        showToast(R.string.birthday_lt_nowdate);
                    } else {
                        datePickerDialog.hide();
                        // Passes raw numbers as strings ("3", not "03"); updateBirthday pads them
                        // only in the formatted value.
                        updateBirthday(view.getYear() + "", month + "", view.getDayOfMonth() + "");
                    }
                }
            });
        }
        datePickerDialog.showDate(defaultYear, defaultMonth, defaultDay);
    }

    /**
     * Builds "YYYY-MM-DD", padding single-digit month and day and using the placeholders YYYY, MM
     * or DD for empty parts: ("1990","3","7") gives "1990-03-07", and ("","","") gives
     * "YYYY-MM-DD". Month and day must parse as integers when non-empty.
     */
    private String formatBirthday(String year, String month, String day) {
        String birthday = TextUtils.isEmpty(year) ? "YYYY-" : (year + "-");
        if (TextUtils.isEmpty(month)) {
            birthday += "MM-";
        } else {
            birthday += (Integer.parseInt(month) < 10 ? "0" + Integer.parseInt(month) + "-" : month + "-");
        }
        if (TextUtils.isEmpty(day)) {
            birthday += "DD";
        } else {
            birthday += Integer.parseInt(day) < 10 ? "0" + Integer.parseInt(day) : day;
        }
        return birthday;
    }

    /**
     * Skips the request when the formatted date equals what the row already shows. On success it
     * stores the unpadded parts in the account and the padded string in the row; this path does
     * not call saveAccountAndNotify.
     */
    private void updateBirthday(final String year, final String month, final String day) {
        final String birthday = formatBirthday(year, month, day);
        if (birthday.equals(birthdayText.getText().toString())) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "birthday", birthday, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
            @Override
            public void onSuccess(BaseMemberEntity baseMemberEntity) {
                progressDialog.dismiss();
                accountEntity.setYear(year);
                accountEntity.setMonth(month);
                accountEntity.setDay(day);
                birthdayText.setText(birthday);
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * Sends the gender label as shown in the UI. The account and the row change only after the
     * server accepts it, and a failure just toasts the message.
     */
    private void updateGender(final String sex) {
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "gender", sex, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
            @Override
            public void onSuccess(BaseMemberEntity baseMemberEntity) {
                progressDialog.dismiss();
                accountEntity.setGender(sex);
                genderText.setText(sex);
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * Uploads the local file as the avatar and always dismisses the progress dialog shown by
     * saveCroppedAvatar. On success an authenticated member only gets a review notice, while
     * others have the returned thumb URL applied, displayed and persisted.
     */
    private void uploadThumb(String thumbURL) {
        if (TextUtils.isEmpty(thumbURL)) {
            showToast(R.string.thumb_isnull);
            return;
        }
        CTMediaCloudRequest.getInstance().uploadAccountThumb(accountEntity.getMemberid(), thumbURL, ThumbEntity.class, new UploadSubscriber<ThumbEntity>() {
            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onFailure(Throwable e) {
                progressDialog.dismiss();
                showToast(R.string.requestfail);
            }

            @Override
            public void onSuccess(ThumbEntity entity) {
                progressDialog.dismiss();
                if (isAuthenticated) {
                    ToastUtils.show(EditAccountActivity.this, "图片上传成功，请等待后台人员审核!");
                } else {
                    accountEntity.setThumb(entity.getThumb());
                    imageLoader.displayImage(entity.getThumb(), thumbImage);
                    saveAccountAndNotify();
                }
            }
        });
    }

    /**
     * Re-reads the badge flag, which the verified screen path clears, and reloads the profile
     * unless certification is already state 1, so a pending or failed state is refreshed on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFirstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        verifiedBadge.setVisibility(isFirstVerified ? View.VISIBLE : View.INVISIBLE);
        if (accountEntity != null && accountEntity.getCert_state() != 1) {
            loadMemberInfo();
        }

    }

    /**
     * Bottom sheet with male, female and cancel options at full screen width. Every tap closes it.
     * Cancel leaves sex null and so sends no update, yet saveAccountAndNotify still runs for all
     * three options.
     */
    private void showSexDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sex_choose_dialog_layout, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(this);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String sex = null;
                switch (v.getId()) {
                    case R.id.male_text:
                        sex = getString(R.string.man);
                        break;
                    case R.id.female_text:
                        sex = getString(R.string.woman);
                        break;
                }
                if (sex != null && !sex.equals(accountEntity.getGender())) {
                    updateGender(sex);
                }
                saveAccountAndNotify();
            }
        };
        contentView.findViewById(R.id.male_text).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.female_text).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.cancel_text).setOnClickListener(onClickListener);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Receives the outcome of checkPerms. An empty denied list means CAMERA was granted, so the
     * camera starts with the captureTime set in showAvatarPicker. When the system will not show a
     * rationale for the first denied permission, an explanation dialog is shown whose buttons only
     * close it.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPerms) {
            if (deniedPerms.size() == 0) {
                MediaUtils.startCamera(EditAccountActivity.this, 600, captureTime + ".jpg");
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(EditAccountActivity.this, deniedPerms.get(0))) {
                    ActivityUtils.showPermDialog(EditAccountActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    };

}
