/*
 * Caches the content ids of read news in memory, loading them once from ReadedNewsHelper and
 * appending to them afterwards. The list is static, so every caller of the singleton shares it.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import app.db.ReadedNewsHelper;

import com.drabetro.cloud.entities.NewReadedItem;

import java.util.ArrayList;
import java.util.List;

public class ReadedItemUtils {
    
    private static ReadedItemUtils instance;
    private static List<String> allReadStrings = null;
    
    public static ReadedItemUtils getInstance() {
        if (instance == null) {
            instance = new ReadedItemUtils();
        }
        return instance;
    }
    
    /**
     * Loads only while the cache is null; an empty or null result from the helper still leaves an
     * empty list, so the helper is not queried again.
     */
    public List<String> getAllReadStrings(Context context) {
        if (allReadStrings == null) {
            List<NewReadedItem> mList = ReadedNewsHelper.getReadedNews(context);
            allReadStrings = new ArrayList<String>();
            if (mList != null && mList.size() > 0) {
                for(int i=0,size=mList.size();i<size;i++) {
                    allReadStrings.add(mList.get(i).getContentid());
                }
            }
        }
        return allReadStrings;
    }
    
    /**
     * Passing null makes the next getAllReadStrings reload from the helper.
     */
    public void setAllReadStrings(List<String> list){
        allReadStrings = list;
    }
    
    /**
     * Before the first load the id is not kept here; the later load reads whatever the helper
     * holds.
     */
    public void addItemReadStrs(String id){
        if(allReadStrings != null){
            allReadStrings.add(id);
        }
    }
}
