package app.article.web;

import com.drabetro.cloud.entities.NewsItemEntity;

/**
 * Hands the list a detail screen was opened from (items and position) to that screen: the list
 * screen stores it right before starting the detail activity, which reads it in initData. Paging
 * inside the detail screens stores the moved position the same way. One list is held at a time.
 */
public class NewsCache {

    private static NewsCache instance;

    private NewsItemEntity newsItemEntity;

    private NewsCache() {
    }

    public static synchronized NewsCache getInstance() {
        if (instance == null) {
            instance = new NewsCache();
        }
        return instance;
    }

    public void setNewsItemEntity(NewsItemEntity entity) {
        newsItemEntity = entity;
    }

    public NewsItemEntity getNewsItemEntity() {
        return newsItemEntity;
    }

    public void setNewsItem(NewsItemEntity entity) {
        setNewsItemEntity(entity);
    }

    public void setNewsItems(NewsItemEntity entity) {
        setNewsItemEntity(entity);
    }

    public NewsItemEntity getNewsItems() {
        return getNewsItemEntity();
    }

    public void setCacheEntity(NewsItemEntity entity) {
        setNewsItemEntity(entity);
    }

    public void save(NewsItemEntity entity) {
        setNewsItemEntity(entity);
    }

    public NewsItemEntity get() {
        return getNewsItemEntity();
    }
}
