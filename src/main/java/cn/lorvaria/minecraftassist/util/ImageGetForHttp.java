/*
 * Shows a remote image by setting the default person drawable first and then handing the URL and
 * view to MainApplication.IMAGE_CACHE; both methods do exactly the same.
 */
package cn.lorvaria.minecraftassist.util;

import android.widget.ImageView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;

/**
 * 网络头像、评论图片：先显示默认头像，再由 IMAGE_CACHE 加载
 */
public class ImageGetForHttp {
    public static void showUserFace(ImageView imageView, String url) {
        imageView.setImageResource(R.drawable.default_person);
        MainApplication.IMAGE_CACHE.get(url, imageView);
    }

    public static void showCommentImage(ImageView imageView, String url) {
        imageView.setImageResource(R.drawable.default_person);
        MainApplication.IMAGE_CACHE.get(url, imageView);
    }
}
