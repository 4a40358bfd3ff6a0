/*
 * Callback that asks for an image preview, given one string argument.
 */
package cn.lorvaria.minecraftassist.util;

public interface OnWebViewImageListener {
      public void showImagePreview(String paramString);
    }
