// Stand-in for the Umeng share SDK's UMImage: the thumbnail of a shared link (a drawable id).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
