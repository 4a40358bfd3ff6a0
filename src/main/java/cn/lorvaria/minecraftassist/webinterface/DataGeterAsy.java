/*
 * Declares three fetches that each take parameter rows as a String[][], a callback and a Context,
 * and report their outcome through the GetDataBackcall passed in.
 */
package cn.lorvaria.minecraftassist.webinterface;

import android.content.Context;

/**
 * 获取数据的接口
 */
public interface DataGeterAsy {
    void getData(String[][] params, GetDataBackcall getDataBackcall, Context context);

    void getCommentData(String[][] params, GetDataBackcall getDataBackcall, Context context);

    void getListData(String[][] params, GetDataBackcall getDataBackcall, Context context);
}
