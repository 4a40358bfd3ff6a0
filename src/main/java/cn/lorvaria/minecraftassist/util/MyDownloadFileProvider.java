/*
 * An empty FileProvider subclass; all its behaviour comes from FileProvider.
 */
package cn.lorvaria.minecraftassist.util;

import android.support.v4.content.FileProvider;

public class MyDownloadFileProvider extends FileProvider{
}
