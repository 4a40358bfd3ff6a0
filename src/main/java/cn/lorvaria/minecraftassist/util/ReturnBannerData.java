/*
 * Callback pair that reports either banner data as a GGData or an error.
 */
package cn.lorvaria.minecraftassist.util;

import cn.lorvaria.minecraftassist.data.GGData;

public interface ReturnBannerData {
    void getBannerDataSuccess(GGData ggData);
    void Error();
}
