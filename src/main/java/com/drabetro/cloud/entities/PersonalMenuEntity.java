/*
 * Turns a personal menu response of slides, a list of sections and an optional service block into
 * one flat list of display rows. getPersonalNewItems first places the service block among the
 * sections, then expands each section into PersonalNewItem rows. Recommendation-type sections
 * become a single NewItem that carries their child items. Other sections become a header or
 * service row, followed by one row per news item. The result is built once and cached, and
 * building it adds the service entry into the stored lists.
 */
package com.drabetro.cloud.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalMenuEntity implements Serializable {

    private PersonalSlideEntity slides;
    private List<PersonalNewsList> lists;
    private List<PersonalNewItem> personalNewItems;
    private PersonalServiceEntity service;

    /**
     * The flat list is computed on the first call and the same list is returned afterwards, so
     * later setLists or setService calls do not change it.
     */
    public List<PersonalNewItem> getPersonalNewItems() {
        if (personalNewItems != null) {
            return personalNewItems;
        }
        // 服务模块按排序插入到第一个列表之前，否则追加到末尾
        if (lists != null && service != null) {
            // The break ends the loop after the first section, so only that section's sort is
            // compared. With a first sort of 3, a service sort of 2 goes to index 0, while a
            // service sort of 4 goes to the end even if a later section has sort 5. An empty lists
            // skips the loop, and the service is then not added at all.
            for (int i = 0; i < lists.size(); i++) {
                PersonalNewsList newItem = lists.get(i);
                if (newItem != null && newItem.getSort() > service.getSort()) {
                    PersonalNewsList serviceNewItem = new PersonalNewsList();
                    serviceNewItem.setServices(service);
                    // This inserts into the stored lists itself, so getLists later includes the
                    // service entry. Changing the list inside the loop does no harm only because
                    // the loop breaks right after.
                    lists.add(i, serviceNewItem);
                } else {
                    PersonalNewsList serviceNewItem = new PersonalNewsList();
                    serviceNewItem.setServices(service);
                    lists.add(serviceNewItem);
                }
                break;
            }
        }

        // With no sections at all, the service becomes the only entry.
        if (lists == null && service != null) {
            lists = new ArrayList<>();
            PersonalNewsList serviceNewItem = new PersonalNewsList();
            serviceNewItem.setServices(service);
            lists.add(0, serviceNewItem);
        }
        personalNewItems = new ArrayList<>();
        for (int i = 0; lists != null && i < lists.size(); i++) {
            PersonalNewsList newItem = lists.get(i);
            PersonalNewItem newsItem = new PersonalNewItem();
            // Module types 1, 4 and 5 are matched as strings. Such a section collapses into one
            // row whose NewItem holds the section's items in its lists field.
            if (!TextUtils.isEmpty(newItem.getModule_type()) && ("4".equals(newItem.getModule_type()) || "5".equals(newItem.getModule_type()) || "1".equals(newItem.getModule_type()))) {
                NewItem recommend = new NewItem();
                recommend.setTitle(newItem.getPart_name());
                recommend.setLists(newItem.getLists());
                // Concatenating with an empty string turns the id into text, for example 12
                // becomes "12".
                recommend.setContent_id(newItem.getContent_id() + "");
                recommend.setModule_type(newItem.getModule_type());
                recommend.setComponent_type(newItem.getComponent_type());
                recommend.setIcon_url(newItem.getIcon_url());
                recommend.setInterval(newItem.getInterval());
                newsItem.newItem = recommend;
                personalNewItems.add(newsItem);
            } else {
                // For other sections a header row takes part_name. When the section has services,
                // that row is replaced by a new one holding only the service, so part_name is
                // dropped for it.
                newsItem.part_name = newItem.getPart_name();
                if (newItem.getServices() == null) {
                    personalNewItems.add(newsItem);
                } else {
                    newsItem = new PersonalNewItem();
                    newsItem.service = newItem.getServices();
                    personalNewItems.add(newsItem);
                }
                List<NewItem> list = newItem.getLists();
                // Each news item then gets its own row after the header or service row; a null
                // list adds none.
                for (int j = 0; list != null && j < list.size(); j++) {
                    newsItem = new PersonalNewItem();
                    newsItem.newItem = list.get(j);
                    personalNewItems.add(newsItem);
                }
            }

        }
        return personalNewItems;
    }

    public List<PersonalNewsList> getLists() {
        return lists;
    }

    public void setLists(List<PersonalNewsList> lists) {
        this.lists = lists;
    }

    public PersonalSlideEntity getSlides() {
        return slides;
    }

    public void setSlides(PersonalSlideEntity slides) {
        this.slides = slides;
    }

    public PersonalServiceEntity getService() {
        return service;
    }

    public void setService(PersonalServiceEntity service) {
        this.service = service;
    }
}
