// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves: share and sign-in answer on the main thread as ShareSDK's run settings decide.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One share/sign-in target. Results reach the listener set through setPlatformActionListener,
 * posted to the main thread as the SDK's callbacks arrive asynchronously.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    /**
     * Action codes handed to the listener; the app does not read them.
     */
    private static final int ACTION_SIGN_IN = 1;
    private static final int ACTION_SHARE = 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb account;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Single sign-on through the platform's own app; the stand-in has no such app, so this has no
     * effect.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Signs in and fetches the user. With an account set for this platform in ShareSDK it is kept
     * and onComplete is called; without one the sign-in is cancelled.
     */
    public void showUser(String userId) {
        final PlatformDb found = ShareSDK.getAccount(name);
        final PlatformActionListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (found != null) {
                    account = found;
                    if (target != null) {
                        HashMap<String, Object> user = new HashMap<>();
                        user.put("userId", found.getUserId());
                        user.put("nickname", found.getUserName());
                        user.put("icon", found.getUserIcon());
                        user.put("gender", found.getUserGender());
                        target.onComplete(Platform.this, ACTION_SIGN_IN, user);
                    }
                } else if (target != null) {
                    target.onCancel(Platform.this, ACTION_SIGN_IN);
                }
            }
        });
    }

    /**
     * Completes or cancels as ShareSDK.setShareCompletes decides.
     */
    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        final boolean completes = ShareSDK.isShareCompletes();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (completes) {
                    target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    target.onCancel(Platform.this, ACTION_SHARE);
                }
            }
        });
    }

    /**
     * The signed-in account; an empty one (all values null, expiry 0) before any sign-in.
     */
    public PlatformDb getDb() {
        return account != null ? account : new PlatformDb(null, null, null, null, null, 0);
    }

    /**
     * True while an account from a sign-in is held.
     */
    public boolean isValid() {
        return account != null;
    }

    /**
     * True while an account is held whose expiry (0 for none) has not passed.
     */
    public boolean isAuthValid() {
        return account != null
                && (account.getExpiresTime() == 0 || account.getExpiresTime() > System.currentTimeMillis());
    }

    /**
     * Drops the held account, so the next sign-in asks again.
     */
    public void removeAccount(boolean removeCookie) {
        account = null;
    }

    /**
     * What one share sends; the stand-in keeps the values as given.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private int shareType;
        private String site;
        private String siteUrl;
        private String comment;
        private String venueName;
        private String venueDescription;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setVenueName(String venueName) {
            this.venueName = venueName;
        }

        public void setVenueDescription(String venueDescription) {
            this.venueDescription = venueDescription;
        }
    }
}
