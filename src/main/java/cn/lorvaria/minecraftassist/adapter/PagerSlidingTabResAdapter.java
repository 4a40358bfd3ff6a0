/*
 * Supplies the three tabs of a sliding tab pager with resource-list fragments: getCount and
 * getPageTitle both read the titles array, so its length fixes the number of pages and its order
 * fixes the tab labels. getItem builds each page's fragment the first time it is requested, tags
 * it with a typeid argument and keeps it in a field, so later calls for the same position return
 * that same instance.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.ResManageFragment;
import cn.lorvaria.minecraftassist.fragment.ResManageFragmentJs;

public class PagerSlidingTabResAdapter extends FragmentPagerAdapter {

    // 存放页面title
    private final String[] titles = { "JS插件", "地图包", "建筑物" };
    private ResManageFragment master;
    private ResManageFragment frush;
    private ResManageFragmentJs js;

    public PagerSlidingTabResAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }



    @Override
    public Fragment getItem(int position) {
        // Position 0 uses the JS-specific fragment class, while positions 1 and 2 share
        // ResManageFragment and differ only in the typeid they receive.
        switch(position){
        case 0:
            if(js==null){
                js=new ResManageFragmentJs();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("typeid",30164);//JS插件
                js.setArguments(bundle0);
            }


            return js;
        case 1:
            if(frush == null) {
               frush = new ResManageFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("typeid",30168);//地图包
                frush.setArguments(bundle0);
            }
            return frush;
        case 2:
            if (master == null) {
                master = new ResManageFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("typeid",30172);//建筑
                master.setArguments(bundle1);
            }
            return master;
        default:
            break;
        }
        return null;
    }
}
