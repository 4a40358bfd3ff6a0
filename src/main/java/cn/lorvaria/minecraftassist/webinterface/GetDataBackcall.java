/*
 * Carries a request's outcome as an untyped Object on either path.
 */
package cn.lorvaria.minecraftassist.webinterface;

/**
 * 数据请求回调：成功时交回结果，失败时交回错误信息
 */
public interface GetDataBackcall {
    void backcall(Object option);

    void errorBackcall(Object option);
}
