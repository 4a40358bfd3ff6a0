package cn.lorvaria.minecraftassist;

import android.support.v4.app.FragmentActivity;

/**
 * 界面基类。FragmentActivity 的生命周期方法保持 protected，onActivityResult 交给 Fragment。
 */
public class BaseActivity extends FragmentActivity {
}
