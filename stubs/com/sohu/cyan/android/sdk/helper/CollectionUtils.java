// Stand-in for Sohu Changyan's helper CollectionUtils (com.sohu.cyan.android.sdk.helper), which no registry serves: the collection check EmojiHelper uses.
package com.sohu.cyan.android.sdk.helper;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
