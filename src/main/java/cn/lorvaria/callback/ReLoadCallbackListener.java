/*
 * Callback contract for asking the current screen to refresh itself in place.
 */
package cn.lorvaria.callback;

public interface ReLoadCallbackListener {
    /**
     * 在原有Activity上进行刷新
     */
    void onReLoadCallback();
}
