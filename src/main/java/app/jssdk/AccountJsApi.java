/*
 * Builds JSON replies to a web page's account requests and posts each one to the supplied Handler
 * as a message with what 200 and the JSON string as obj. In JsSdk's dispatcher, that message
 * becomes a mediaCloudCallback call in the page. sendResult reports whether an account is stored,
 * and if so its avatar, id and nickname. sendEncryptInfo reports the member id with the timestamp,
 * nonce and signature from the account's encode info. login either answers at once, or registers
 * this object on EventBus and opens the login screen; afterLogin then answers according to the
 * login type and unregisters.
 */
package app.jssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.JsSdkAccountEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import de.greenrobot.event.EventBus;

public class AccountJsApi {
    private Activity activity;
    private Handler callback;
    public AccountJsApi(Activity activity, Handler callback){
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The method string is echoed back in the reply so the page can tell which request is being
     * answered. With no stored account, state is false and no data object is attached.
     */
    public void sendResult(String method){
        JsSdkEntity<JsSdkAccountEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod(method);
        AccountEntity userInfo = AccountUtils.getAccountEntity(activity);
        JsSdkAccountEntity jsSdkUserEntity = new JsSdkAccountEntity();
        if((userInfo != null)){
            jsSdkUserEntity.setState(true);
            JsSdkAccountEntity.JSAccount jsAccount = new JsSdkAccountEntity.JSAccount();
            jsAccount.setAvatar(userInfo.getThumb());
            jsAccount.setId(userInfo.getMemberid());
            jsAccount.setNickname(userInfo.getNickname());
            jsSdkUserEntity.setData(jsAccount);
        }else {
            jsSdkUserEntity.setState(false);
        }
        jsSdkEntity.setData(jsSdkUserEntity);
        // A serialization failure is only printed, so the page gets no reply at all in that case.
        try {
            String userInfoStr = FastJsonTools.createJsonString(jsSdkEntity);
            Message message = callback.obtainMessage();
            message.what = 200;
            message.obj = userInfoStr;
            callback.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(){
        sendResult("userGetInfo");
    }

    /**
     * When isReLogin is false and an account is already stored, this answers immediately with
     * "userLogin". When isReLogin is true, the login screen always opens, tagged JSSDK_RELOGIN.
     */
    public void login(boolean isReLogin){
        AccountEntity userInfo = AccountUtils.getAccountEntity(activity);
        if (userInfo != null && !isReLogin) {
            sendResult("userLogin");
        } else {
            // The isRegistered check avoids a second registration when the page asks to log in
            // again before the first attempt has delivered its event.
            if(!EventBus.getDefault().isRegistered(this)){
                // Registration is by method name and event type, so afterLogin must stay public
                // with exactly this name and a single LoginAccountEntity parameter.
                EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
            }
            ActivityUtils.startLoginActivity(activity, isReLogin ? LoginType.JSSDK_RELOGIN: LoginType.JSSDK);
        }
    }

    /**
     * Only the JSSDK_RELOGIN and JSSDK login types produce a reply. The object unregisters after
     * any event, so each registration serves one login result.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity){
        if (loginAccountEntity.loginType == LoginType.JSSDK_RELOGIN) {
            sendResult("reLogin");
        } else if (loginAccountEntity.loginType == LoginType.JSSDK) {
            sendResult("userLogin");
        }
        EventBus.getDefault().unregister(this);
    }

    public void sendEncryptInfo(String method){
        JsSdkEntity<JsSdkAccountEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod(method);
        AccountEntity userInfo = AccountUtils.getAccountEntity(activity);
        JsSdkAccountEntity jsSdkUserEntity = new JsSdkAccountEntity();
        // State is true only when both the account and its encode info are present. A logged-in
        // account without encode info is reported as state false.
        if ((userInfo != null) && userInfo.getEncodeInfo() != null) {
            jsSdkUserEntity.setState(true);
            JsSdkAccountEntity.JSAccount jsAccount = new JsSdkAccountEntity.JSAccount();
            jsAccount.setUserid(userInfo.getMemberid());
            jsAccount.setTimestamp(userInfo.getEncodeInfo().getTimestamp());
            jsAccount.setNonce(userInfo.getEncodeInfo().getNonce());
            jsAccount.setSignature(userInfo.getEncodeInfo().getSign());

            jsSdkUserEntity.setData(jsAccount);
        } else {
            jsSdkUserEntity.setState(false);
        }
        jsSdkEntity.setData(jsSdkUserEntity);
        try {
            String userInfoStr = FastJsonTools.createJsonString(jsSdkEntity);
            Message message = callback.obtainMessage();
            message.what = 200;
            message.obj = userInfoStr;
            callback.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
