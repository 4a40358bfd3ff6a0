/*
 * Two-outcome callback, success or failed, with no data passed to either.
 */
package cn.lorvaria.minecraftassist.util;

/**
 * 请求结果回调（启动页广告）
 */
public interface WecInterface {
    void success();

    void failed();
}
