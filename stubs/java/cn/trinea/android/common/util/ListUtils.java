// Replacement for trinea android-common's ListUtils, written from this app's calls: getSize of a
// list that may be null.
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {

    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
