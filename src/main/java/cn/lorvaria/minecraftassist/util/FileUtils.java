/*
 * Static helpers for files on disk: recursive size and its display text, byte copying of single
 * files and whole folder trees, recursive deletion, and zip extraction through zip4j with a toast
 * that reports the outcome. copyDirectiory builds on copyFile and recurses into subfolders.
 * deleteDirectory recurses the same way before it removes the folder itself.
 */
package cn.lorvaria.minecraftassist.util;

import android.content.Context;

import net.lingala.zip4j.core.ZipFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具：大小、复制、删除、解压
 */
public class FileUtils {

    /**
     * 文件或文件夹的总大小（字节）
     */
    public static long getDirSize(File dir) {
        // A null or missing path counts as 0 bytes, and a folder whose listFiles returns null adds
        // nothing.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * 格式化文件大小，如 1.50MB
     */
    public static String formatFileSize(long fileS) {
        // Always two decimals: 1536 bytes gives 1536/1024 = 1.5, printed as 1.50KB. Values under
        // 1024 skip the formatter, e.g. 512B.
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        }
        return df.format((double) fileS / 1073741824) + "GB";
    }

    /**
     * 复制文件
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out;
        try {
            // If the target cannot be opened, the source that is already open is closed before the
            // exception is rethrown.
            out = new FileOutputStream(targetFile);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] b = new byte[1024 * 8];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 复制文件夹
     */
    public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {
        // The target is created first, so a missing or non-folder source still leaves an empty
        // target folder behind.
        new File(targetDir).mkdirs();
        File[] files = new File(sourceDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                copyFile(file, new File(targetDir, file.getName()));
            } else if (file.isDirectory()) {
                copyDirectiory(sourceDir + File.separator + file.getName(),
                        targetDir + File.separator + file.getName());
            }
        }
    }

    /**
     * 删除文件夹及其内容
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        // The result reflects only this final delete: a child that could not be removed leaves the
        // folder non-empty, and this returns false. A plain file path is deleted directly, since
        // listFiles is null for it.
        return dir.delete();
    }

    /**
     * 把压缩包解压到目标文件夹，结果以提示告知
     */
    public static void zipDecompressing(String zipPath, String targetDir, Context context) {
        try {
            new ZipFile(zipPath).extractAll(targetDir);
            ToastUtils.show(context, "文件已导入");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, "导入失败");
        }
    }
}
