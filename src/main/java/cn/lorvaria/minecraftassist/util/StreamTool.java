/*
 * Reads an input stream to its end into a byte array, 1 KB at a time, and closes the stream when
 * done, so the caller hands over ownership; an empty stream gives an empty array.
 */
package cn.lorvaria.minecraftassist.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取输入流
 */
public class StreamTool {
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }
}
