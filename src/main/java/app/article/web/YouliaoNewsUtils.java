/*
 * Converts NNF feed models (NNFNews, NNFNewsInfo, NNFNewsDetails) into the app's list, slide,
 * article and gallery entities, reads an RSA public key from a PEM asset to decrypt Base64
 * strings, and tracks how items are exposed in lists. Exposure tracking works through two fields
 * on NewItem: markExposureTime and the first loop of trackExposureInRange stamp the time an
 * unreported item is first seen, and the track methods later report stamped items through
 * NNFTracker. Every reporting path checks the reported flag and sets it before calling the
 * tracker, so each NewItem is reported at most once. The converted NewItem keeps its NNFNewsInfo,
 * which the recommendation checks and the tracker read later.
 */
package app.article.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabetro.cloud.base64.Base64Decoder;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.model.NNFThumbnailInfo;
import com.netease.youliao.newsfeeds.model.NNFVideoCell;
import com.netease.youliao.newsfeeds.report.NNFTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class YouliaoNewsUtils {

    /**
     * Opens the asset rsa_public_key.pem and joins its body lines into one string for
     * parsePublicKey. The try-with-resources block closes the reader on every path. An IOException
     * or NullPointerException is rethrown as a plain Exception that carries only a message.
     */
    public static RSAPublicKey readPublicKey(Context context) throws Exception {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(
                "rsa_public_key.pem")))) {
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                // PEM armour lines such as the BEGIN and END markers start with a dash, so
                // skipping them leaves only the Base64 body.
                if (readLine.charAt(0) == '-') {
                    continue;
                } else {
                    sb.append(readLine);
                    // Each body line keeps a trailing carriage return, so the string handed on
                    // still has line separators for the Base64Decoder to deal with.
                    sb.append('\r');
                }
            }
            return parsePublicKey(sb.toString());
        }
        catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        }
        catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    /**
     * Base64-decodes the key text into DER bytes and wraps them as an X509EncodedKeySpec, the
     * SubjectPublicKeyInfo form a PEM public key holds. An RSA KeyFactory then builds the key, and
     * the result is cast to RSAPublicKey. The checked exceptions and a NullPointerException are
     * each mapped to an Exception with its own message.
     */
    public static RSAPublicKey parsePublicKey(String publicKeyStr) throws Exception {
        try {
            Base64Decoder base64Decoder= new Base64Decoder();
            byte[] buffer = base64Decoder.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        }
        catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        }
        catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        }
        catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    //解密
    public static String decryptRsa(Context context, String encryptString) {
        // Every call reads and parses the key asset again, because nothing here caches the key.
        try {
            RSAPublicKey publicKey = readPublicKey(context);
            Base64Decoder base64Decoder = new Base64Decoder();
            byte[] cipherData = base64Decoder.decode(encryptString);
            // The BouncyCastle provider is passed as an instance for this Cipher only, not
            // registered globally. Decrypting with the public key reverses data that was encrypted
            // with the matching private key under PKCS#1 padding.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", new BouncyCastleProvider());
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] output = cipher.doFinal(cipherData);
            // The bytes are turned into text with the platform default charset.
            return new String(output);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while loading the key, decoding or decrypting only prints a stack trace, so
        // callers receive null and must check for it.
        return null;
    }

    /**
     * Banners become the slide list, and tops followed by infos become the main list in that
     * order, with only tops flagged as on top. For example, 2 banners, 1 top and 10 infos give a
     * slide of 2 items and a list of 11 whose first item has ontop 1. A null or empty array adds
     * nothing.
     */
    public static MenuListEntity toMenuListEntity(Context context, NNFNews nnfNews) {
        List<NNFNewsInfo> nnfList = new ArrayList<>();
        List<NNFNewsInfo> nnfSlideList = new ArrayList<>();
        NNFNewsInfo[] infos = nnfNews.infos;
        NNFNewsInfo[] banners = nnfNews.banners;
        NNFNewsInfo[] tops = nnfNews.tops;
        List<NewItem> slideLists = new ArrayList<>();
        List<NewItem> lists = new ArrayList<>();
        if (banners != null && banners.length > 0) {
            for (NNFNewsInfo nnfNewsInfo : banners) {
                slideLists.add(toNewItem(context, nnfNewsInfo, false));
                nnfSlideList.add(nnfNewsInfo);
            }
        }
        if (tops != null) {
            for (NNFNewsInfo nnfNewsInfo : tops) {
                lists.add(toNewItem(context, nnfNewsInfo, true));
                nnfList.add(nnfNewsInfo);
            }
        }
        if (infos != null) {
            for (NNFNewsInfo nnfNewsInfo : infos) {
                lists.add(toNewItem(context, nnfNewsInfo, false));
                nnfList.add(nnfNewsInfo);
            }
        }
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setLists(lists);
        // The next-page flag is set to true whatever the number of items returned.
        newsItemEntity.setNextpage(true);

        MenuListEntity menuListEntity = new MenuListEntity();
        menuListEntity.setList(newsItemEntity);
        SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
        slideNewsEntity.setLists(slideLists);
        menuListEntity.setSlide(slideNewsEntity);
        return menuListEntity;
    }

    /**
     * Builds a NewItem from one feed entry; isOnTop becomes ontop 1 or 0.
     */
    public static NewItem toNewItem(Context context, NNFNewsInfo nnfNewsInfo, boolean isOnTop) {
        NewItem newItem = new NewItem();
        newItem.setTitle(nnfNewsInfo.title);
        newItem.setSource(nnfNewsInfo.source);
        newItem.setSummary(nnfNewsInfo.summary);
        if (isOnTop) {
            newItem.setOntop(1);
        } else {
            newItem.setOntop(0);
        }
        // Maps the feed image type to the thumbnail ratio: 0 gives -1, 1 gives 1, 2 gives 2 and 3
        // gives 0. Any other value leaves the ratio at NewItem's default.
        int imgType = nnfNewsInfo.imgType;
        if (imgType == 0) {
            newItem.setThumb_ratio(-1);
        } else if (imgType == 1) {
            newItem.setThumb_ratio(1);
        } else if (imgType == 2) {
            newItem.setThumb_ratio(2);
        } else if (imgType == 3) {
            newItem.setThumb_ratio(0);
        }
        NNFVideoCell[] videos = nnfNewsInfo.videos;
        String infoType = nnfNewsInfo.infoType;
        // The app id follows the info type: video gives 4, article gives 1 and picset gives 2. A
        // video entry takes the cover and SD mp4 URL of its first video, so it needs at least one
        // video.
        if ("video".equals(infoType)) {
            newItem.setThumb(videos[0].cover);
            newItem.setVideo(videos[0].mp4SdUrl);
            newItem.setAppid(4);
        } else if ("article".equals(infoType)) {
            newItem.setAppid(1);
        } else if ("picset".equals(infoType)) {
            newItem.setAppid(2);
        }
        ArrayList<String> thumbs = new ArrayList<>();
        // Picture sets fill the thumbnail list from tripleImgs, and every other type fills it from
        // thumbnails.
        if ("picset".equals(infoType)) {
            NNFThumbnailInfo[] tripleImgs = nnfNewsInfo.tripleImgs;
            if (tripleImgs != null && tripleImgs.length > 0) {
                for (NNFThumbnailInfo nnfThumbnailInfo : tripleImgs) {
                    thumbs.add(nnfThumbnailInfo.url);
                }
            }
        } else {
            NNFThumbnailInfo[] thumbnails = nnfNewsInfo.thumbnails;
            if (thumbnails != null && thumbnails.length > 0) {
                for (NNFThumbnailInfo nnfThumbnailInfo : thumbnails) {
                    thumbs.add(nnfThumbnailInfo.url);
                }
            }
        }
        // When thumbnails exist, the first one becomes the single thumb, replacing the video cover
        // set above for video items.
        NNFThumbnailInfo[] thumbnails = nnfNewsInfo.thumbnails;
        if (thumbnails != null && thumbnails.length > 0) {
            newItem.setThumb(thumbnails[0].url);
        }
        newItem.setThumbs(thumbs);
        newItem.setThumbs_view_count(nnfNewsInfo.num);
        // Keeps the source entry so that the recommendation checks and NNFTracker can use it
        // later.
        newItem.setNnfNewsInfo(nnfNewsInfo);

        // publishTime is parsed as year-month-day hours:minutes:seconds in the device time zone.
        // If parsing fails, time stays 0 and that 0 is still passed to friendly_time_news.
        if (!TextUtils.isEmpty(nnfNewsInfo.publishTime)) {
            long time =0;
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(nnfNewsInfo.publishTime);
                time = date.getTime();

            } catch (ParseException e) {
            }
            newItem.setPublished(TimerUtils.friendly_time_news(context, time));
        }


        return newItem;
    }

    /**
     * Builds the article detail with type "upload", taking the video and its thumbnail from the
     * list item rather than from the details. An empty content falls back to the title.
     */
    public static NewsDetailEntity toNewsDetailEntity(NewItem newItem, NNFNewsDetails nnfNewsDetails) {
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setType("upload");
        newsDetailEntity.setInfoType(nnfNewsDetails.infoType);
        newsDetailEntity.setVideo(newItem.getVideo());
        newsDetailEntity.setVideothumb(newItem.getThumb());
        newsDetailEntity.setTitle(nnfNewsDetails.title);
        newsDetailEntity.setInfoType(nnfNewsDetails.infoType);
        newsDetailEntity.setPublished(nnfNewsDetails.publishTime);
        if (StringUtils.isEmpty(nnfNewsDetails.content)) {
            newsDetailEntity.setContent(nnfNewsDetails.title);
        } else {
            newsDetailEntity.setContent(nnfNewsDetails.content);
        }
        NNFImageInfo[] imgs = nnfNewsDetails.imgs;
        // Uses the first detail image as the share image, or the list item's thumb when the
        // details have no images.
        if (imgs != null && imgs.length > 0) {
            newsDetailEntity.setShare_image(imgs[0].url);
        } else {
            newsDetailEntity.setShare_image(newItem.getThumb());
        }

        NNFImageInfo[] imgs1 = nnfNewsDetails.imgs;
        if (imgs1 != null && imgs1.length > 0) {
            for (NNFImageInfo nnfImageInfo : imgs1) {

            }
        }
        return newsDetailEntity;
    }

    /**
     * Builds the gallery detail with sourceLink as the share URL. The summary is set only when the
     * content is non-empty.
     */
    public static GalleryDeailEntity toGalleryDetailEntity(NewItem newItem, NNFNewsDetails nnfNewsDetails) {
        GalleryDeailEntity galleryDeailEntity = new GalleryDeailEntity();
        galleryDeailEntity.setShare_url(nnfNewsDetails.sourceLink);
        galleryDeailEntity.setTitle(nnfNewsDetails.title);
        galleryDeailEntity.setContent_source(nnfNewsDetails.source);
        galleryDeailEntity.setInfoType(nnfNewsDetails.infoType);
        if (!StringUtils.isEmpty(nnfNewsDetails.content)) {
            galleryDeailEntity.setSummary(nnfNewsDetails.content);
        }
        NNFImageInfo[] imgs = nnfNewsDetails.imgs;
        // The share image is the first gallery image, falling back to the list item's thumb.
        if (imgs != null && imgs.length > 0) {
            galleryDeailEntity.setShare_image(imgs[0].url);
        } else {
            galleryDeailEntity.setShare_image(newItem.getThumb());
        }
        NNFImageInfo[] imgs1 = nnfNewsDetails.imgs;
        List<GalleryDeailEntity.GalleryImages> images = new ArrayList<>();
        // Copies each image's URL and note in feed order. setImages runs only when there is at
        // least one image, so an empty gallery keeps the entity's default images value.
        if (imgs1 != null && imgs1.length > 0) {
            for (NNFImageInfo nnfImageInfo : imgs1) {
                // GalleryImages is an inner class, so each one is created through the owning
                // entity instance.
                GalleryDeailEntity.GalleryImages obj = galleryDeailEntity.new GalleryImages();
                obj.setImage(nnfImageInfo.url);
                obj.setNote(nnfImageInfo.note);
                images.add(obj);
            }
            galleryDeailEntity.setImages(images);
        }
        return galleryDeailEntity;
    }

    /**
     * Returns true only when the item carries feed info whose producer is "recommendation"; a null
     * item or null info gives false.
     */
    public static boolean isRecommendation(NewItem newItem) {
        if (newItem != null && newItem.getNnfNewsInfo() != null) {
            return "recommendation".equals(newItem.getNnfNewsInfo().producer);
        }
        return false;
    }

    /**
     * Marks menu entries whose type is "youliao"; a null entry gives false.
     */
    public static boolean isYouliao(MenuChildEntity itemEntity) {
        return itemEntity != null && "youliao".equals(itemEntity.getType());
    }

    /**
     * Reports every visible item that has a stamped time but has not yet been reported, with no
     * minimum visible duration.
     */
    public static void trackExposureOnListView(List<NewItem> newItems, ListView listView) {
        if (newItems == null || listView == null || newItems.size() == 0) return;
        // ListView positions count header rows, so subtracting the header count maps them to
        // newItems indices. With 2 headers and rows 1 to 6 visible, the range becomes -1 to 4, and
        // the clamp turns it into 0 to 4.
        int firstVisiblePos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        if (firstVisiblePos < 0) {
            firstVisiblePos = 0;
        }
        int lastVisiblePos = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            // Rows past the end of the data, such as footers, stop the loop.
            if (i >= newItems.size()) break;
            NewItem newItem = newItems.get(i);
            if (!newItem.isIsExplosured() && newItem.getExplosureTime() > 0) {
                newItem.setIsExplosured(true);

                //埋点
                NNFTracker.getInstance().trackNewsExposure(newItem.getNnfNewsInfo());
            }
        }
    }

    /**
     * Same reporting as the ListView version, but the positions come straight from the layout
     * manager, which must be a LinearLayoutManager or the cast throws.
     */
    public static void trackExposureOnRecyclerView(List<NewItem> newItems, RecyclerViewWithHeaderFooter recyclerView) {
        if (newItems == null || recyclerView == null || newItems.size() == 0) return;
        int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // When there are no visible items, the first position is -1 and is clamped to 0. The last
        // position is then also -1, so the loop does not run.
        if (firstVisiblePos < 0) {
            firstVisiblePos = 0;
        }
        int lastVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            if (i >= newItems.size()) break;
            NewItem newItem = newItems.get(i);
            if (!newItem.isIsExplosured() && newItem.getExplosureTime() > 0) {
                newItem.setIsExplosured(true);

                //埋点
                NNFTracker.getInstance().trackNewsExposure(newItem.getNnfNewsInfo());
            }
        }
    }

    /**
     * Stamps the current time on visible items that are neither reported nor stamped. An existing
     * stamp is kept, so the stored time stays the moment the item was first seen.
     */
    public static void markExposureTime(List<NewItem> newItems, RecyclerViewWithHeaderFooter recyclerView) {
        if (newItems == null || recyclerView == null || newItems.size() == 0) return;
        int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisiblePos < 0) {
            firstVisiblePos = 0;
        }
        int lastVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            if (i >= newItems.size()) break;
            NewItem newItem = newItems.get(i);
            if (!newItem.isIsExplosured() && newItem.getExplosureTime() == 0) {
                newItem.setExplosureTime(System.currentTimeMillis());
            }
        }
    }

    //真正执行曝光时间判定
    public static void trackExposureInRange(List<NewItem> newItems, int firstItemPosition, int lastItemPosition) {
        // A last position outside the list or a negative first position makes the whole call
        // return without changes, so callers must pass indices already mapped to newItems.
        if (newItems == null || newItems.size() <= lastItemPosition || firstItemPosition < 0) return;
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            NewItem newItem = newItems.get(i);
            if (!newItem.isIsExplosured() && newItem.getExplosureTime() == 0) {
                newItem.setExplosureTime(System.currentTimeMillis());
            }
        }
        // Items outside the visible range are reported once at least 500 ms have passed since
        // their stamp. For example, an item stamped at 1000 ms and checked while out of range at
        // 1300 ms is skipped with its stamp kept. If it is checked again at 1600 ms, the 600 ms
        // gap passes the test and it is reported.
        for (int i = 0; i < newItems.size(); i++) {
            if (i < firstItemPosition || i > lastItemPosition) {
                NewItem newItem = newItems.get(i);
                if (!newItem.isIsExplosured() && newItem.getExplosureTime() > 0 && System.currentTimeMillis() - newItem.getExplosureTime() >= 500) {

                    newItem.setIsExplosured(true);
                    //需要执行曝光埋点
                    NNFTracker.getInstance().trackNewsExposure(newItem.getNnfNewsInfo());
                }
            }
        }
    }

    /**
     * True only for feed entries whose info type is "article" and whose producer is
     * "recommendation". Unlike isRecommendation, newItem itself must not be null because it is
     * dereferenced directly.
     */
    public static boolean isArticleRecommendation(NewItem newItem) {
        NNFNewsInfo nnfNewsInfo = newItem.getNnfNewsInfo();
        if(nnfNewsInfo!=null&&"article".equals(nnfNewsInfo.infoType)&&"recommendation".equals(nnfNewsInfo.producer)){
            return true;
        }
        return false;
    }
}
