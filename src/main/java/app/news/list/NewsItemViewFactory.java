/*
 * Turns an integer style code into a row layout and holder, and later binds a news item into that
 * holder. getViewHolder builds the holder from the viewType the list passes in. bindItem works the
 * style out again from the item through the inherited getNewsItemStyle, so both methods must see
 * the same code for a position, or the cast in bindItem throws ClassCastException. Codes 0, 2 and
 * 4 have their own layouts, and every other code falls back to the right-picture layout. Three
 * nested holders reuse base holder binding, then switch their bottom bar to the recommend style.
 */
package app.news.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class NewsItemViewFactory extends FiveNewsItemUtils {


    /**
     * The layout is inflated against parent with attachToRoot false, so it takes the parent's
     * layout params while the RecyclerView still does the attaching. A code with no case, such as
     * 1, 3 or 5, gets a RightPicHolder.
     */
    public static RecyclerViewWithHeaderFooter.ItemViewHolder getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Gallery (多图)
                View galleryView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false);
                return new GalleryHolder(galleryView);
            case 2:
                // Big Pic
                View bigPicView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.five_news_item_sytle_big_pic, parent, false);
                return new BigPicHolder(bigPicView);
            case 4:
                // Platform account
                View rightPicView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_news_list_paltform, parent, false);
                // Unlike the other holders, this one takes the context as well as the inflated
                // view.
                return new PlatformAccountViewHolder(parent.getContext(),rightPicView);
            default:
                // Right Pic (右图)
                View noImgView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.five_news_item_sytle_right_pic, parent, false);
                return new RightPicHolder(noImgView);
        }
    }

    /**
     * This uses no stored holder type. It reruns getNewsItemStyle on newItem and casts holder to
     * match, so it relies on the item at this position having the same style as when the holder
     * was created.
     */
    public static void bindItem(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.ItemViewHolder holder, NewItem newItem) {
        int viewType = getNewsItemStyle(newItem);
        switch (viewType) {
            case 0:
                // Gallery (多图)
                ((GalleryHolder) holder).bindData(recyclerView, newItem);
                break;
            case 2:
                // Big Pic
                ((BigPicHolder) holder).bindData(recyclerView, newItem);
                break;
            case 4:
                // Platform account
                ((PlatformAccountViewHolder) holder).bind(newItem);
                break;
            default:
                // Right Pic (右图)
                ((RightPicHolder) holder).bindData(recyclerView, newItem);
                break;
        }

    }

    //右图样式holder
    public static class RightPicHolder extends RightPicViewHolder {
        public RightPicHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newItem) {
            super.bindData(recyclerView, newItem);
            bottomView.setRecommendStyle();
        }
    }

    //多图样式
    public static class GalleryHolder extends GalleryViewHolder {
        public GalleryHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newItem) {
            super.bindData(recyclerView, newItem);
            bottomView.setRecommendStyle();
        }
    }

    //大图样式
    public static class BigPicHolder extends BigPicViewHolder {

        public BigPicHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newItem) {
            super.bindData(recyclerView, newItem);
            bottomView.setRecommendStyle();
        }
    }
}
