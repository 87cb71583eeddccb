/*
 * Shows a location-based news list with a city switcher and a weather bar, building on the paged
 * list behaviour of BaseMenuListView. Until a location or a city is known, refreshListIfStale
 * checks the fine-location permission and starts location updates. The first successful fix stores
 * the coordinates as strings, stops the updates and forces a refresh. After that, requestFirstPage
 * and requestNextPage send the city name and coordinates to NewsFeedLoader, replaceEntity fills
 * the weather bar from the response, and all item storage goes through the adapter. Picking a city
 * in ChangeLocalCityActivity replaces the city name and forces a reload.
 */
package app.news.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.LocationEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.listener.ItemIdHolder;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.calnolor.cj_yun.R;
import app.article.web.NewsCache;
import app.article.web.NewsFeedLoader;
import app.db.ReadedNewsHelper;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Subclasses choose the list view type T and must assign adapter before any list method here runs,
 * because every item operation delegates to it.
 */
public abstract class LocalFragment<T extends View> extends BaseMenuListView<T> implements TencentLocationListener {
    private TextView cityButton;
    private RelativeLayout locationLayout;
    private TextView degreesView;
    private TextView weatherIconView;
    private ImageView weatherImageView;
    /**
     * Kept as strings because they go straight into intent extras and the feed request; both stay
     * null until the first successful location fix.
     */
    private String longitude, latitude;
    /**
     * Set only from the city picker result; together with the null coordinates it decides whether
     * a location lookup is still needed.
     */
    private String cityName;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    protected NewsAdapter adapter;
    /**
     * The base class joins these prefixes with the menu id to build storage keys; for menu id 12
     * the refresh-time key is "lbs_list_refresh_12" and the cache key is "lbs_list_file_12".
     */
    public static String refreshKeyPrefix = "lbs_list_refresh_";
    public static String fileKeyPrefix = "lbs_list_file_";
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against the ACTION_UP position in
     * onTouch to tell a vertical swipe from a horizontal one.
     */
    private float touchDownX, touchDownY;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Registration pairs with the unregister in onDestroy, so ItemIdHolder events reach
        // onEventMainThread only while the fragment is alive.
        EventBus.getDefault().register(this);
        // Set after view init because the callback drives refreshView and loadingView, which
        // initView has found by then.
        setPermissionCallback(permissionCallback);
    }

    private BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPermissions) {
            // An empty denied list means nothing was refused, so a pull refresh starts after 500
            // ms; any refused permission leaves the no-data view.
            if (deniedPermissions.size() == 0) {
                refreshView.doPullRefreshing(true, 500L);
            } else {
                loadingView.showNoData();
            }
        }
    };


    @Override
    public String getRefreshKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getFileKeyPrefix() {
        return fileKeyPrefix;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request code 100 is matched again in onActivityResult; the coordinates sent here may
        // still be null if no fix has arrived yet.
        if (v.getId() == R.id.city_switch_layout) {
            Intent intent = new Intent(currentActivity, ChangeLocalCityActivity.class);
            intent.putExtra("strCatID", menuId);
            intent.putExtra("longitue", longitude);
            intent.putExtra("latitude", latitude);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        locationLayout = (RelativeLayout) findView(R.id.location_layout);
        weatherImageView = (ImageView) findView(R.id.weather_image);
        degreesView = (TextView) findView(R.id.degrees);
        weatherIconView = (TextView) findView(R.id.weather_icon);
        cityButton = (TextView) findView(R.id.btn_city);
        // Only the city switch area is wired here; onClick checks its id to open the picker.
        findView(R.id.city_switch_layout).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float xDistance = event.getRawX() - touchDownX;
                float yDistance = event.getRawY() - touchDownY;
                // a vertical swipe down shows the location bar, a swipe up hides it
                if (Math.abs(yDistance) > Math.abs(xDistance))
                    locationLayout.setVisibility(yDistance > 0 ? View.VISIBLE : View.GONE);
                break;
        }
        // The override only watches the gesture and always returns the base result, so scrolling
        // and the base touch handling keep working.
        return super.onTouch(v, event);
    }

    @Override
    protected void refreshListIfStale(boolean refreshImmediately) {
        // A location lookup replaces the refresh only when both coordinates and the city name are
        // missing; once any of them is set, the base staleness check applies.
        if (longitude == null && latitude == null && TextUtils.isEmpty(cityName)) {
            // If checkPerms returns false nothing is requested here, and the outcome arrives
            // through permissionCallback instead.
            if (checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                requestLocation();
            }
        } else {
            super.refreshListIfStale(refreshImmediately);
        }
    }

    private void requestLocation() {
        locationManager = TencentLocationManager.getInstance(currentActivity);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        // Updates are requested every 5000 ms with this fragment as listener. They continue until
        // onLocationChanged removes them after a usable fix, or until onDestroy does.
        locationManager.requestLocationUpdates(TencentLocationRequest.create().setInterval(5000).setRequestLevel(3), this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // locationManager is created only in requestLocation, so it is null if no lookup ever
        // started.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * The event id indexes the list the detail screen pages through, stored in NewsCache before the
     * event is posted; only a tab whose rows hold that item marks it. An item is marked only once:
     * it is persisted first, then its in-memory flag is set, then the list is redrawn.
     */
    public void onEventMainThread(ItemIdHolder event) {
        // The event's index is resolved against the cached detail list to get the item object,
        // then that object's position is looked up in this tab's adapter.
        int index = adapter.getItems().indexOf(NewsCache.getInstance().getNewsItemEntity().getLists().get(event.id));
        if (index < 0) {
            return;
        }
        NewItem item = adapter.getItems().get(index);

        // Checking the persisted read set by content id means an item already recorded elsewhere
        // is neither saved twice nor redrawn.
        if (!ReadedItemUtils.getInstance().getAllReadStrings(currentActivity).contains(item.getContentid())) {
            ReadedNewsHelper.saveReadedItem(currentActivity, new NewReadedItem(item.getContentid(), 1));

            item.setIsReaded(1);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void requestFirstPage(NewsFeedLoader.NewsListCallback newsListDataInterface) {
        // The page number comes from the base class, which resets it to 1 before a first-page
        // request; the city name and coordinates are sent as they are, and any of them may be
        // null.
        NewsFeedLoader.getInstance().loadLocalNewsList(currentActivity, childMenu, page, pageSize, cityName,
                longitude, latitude, newsListDataInterface);
    }

    @Override
    protected void replaceEntity(MenuListEntity entity) {
        super.replaceEntity(entity);
        // Location data is optional in the response, so every use below checks for null.
        LocationEntity temp = entity.getLocation();
        // The city label changes only when an area name is present, so a response without one
        // keeps the previous label.
        if (temp != null && !TextUtils.isEmpty(temp.getAreaname()))
            cityButton.setText(temp.getAreaname());

        // Unlike the city label, weather text and degrees are cleared to empty when missing, so
        // values from an earlier response don't linger.
        weatherIconView.setText(temp != null && !TextUtils.isEmpty(temp.getWeather()) ? temp.getWeather() : "");
        degreesView.setText(temp != null && !TextUtils.isEmpty(temp.getDegrees()) ? temp.getDegrees() : "");
        // Without a thumbnail URL the previous weather image stays on screen.
        if (temp != null && !TextUtils.isEmpty(temp.getThumb())) {
            imageLoader.displayImage(temp.getThumb(), weatherImageView, ImageOptionsUtils.getListOptions(9));
        }
    }

    @Override
    protected NewItem getNewsItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void showNewsList(List<NewItem> mList) {
        // Items are appended, never replaced here; removal happens only through clearItems.
        adapter.addItems(mList);
    }

    @Override
    protected int getItemCount() {
        return adapter.getCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected void clearItems() {
        adapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    protected void requestNextPage(NewsFeedLoader.NewsListCallback newsListDataInterface) {
        // This is the same request as the first page; only the base class's current page value
        // differs between the two.
        NewsFeedLoader.getInstance().loadLocalNewsList(currentActivity, childMenu, page, pageSize, cityName,
                longitude, latitude, newsListDataInterface);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the picker opened in onClick counts; a cancel leaves the
        // current city and list untouched.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            cityName = data.getStringExtra("cityName");
            // A non-empty city name makes refreshListIfStale skip the location lookup and force an
            // immediate base refresh.
            if (!TextUtils.isEmpty(cityName)) {
                refreshListIfStale(true);
            }
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String resation) {
        // Any other error code is ignored, and updates keep arriving on the 5000 ms interval.
        if (error == TencentLocation.ERROR_OK) {
            longitude = Double.toString(location.getLongitude());
            latitude = Double.toString(location.getLatitude());
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                // Updates are removed after the first usable fix so the list loads once. The now
                // non-null coordinates send refreshListIfStale down the base refresh path.
                loadingView.hideLoading();
                locationManager.removeUpdates(this);
                refreshListIfStale(true);
            } else
                TencentLocationRequest.copy(locationRequest, locationRequest);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
