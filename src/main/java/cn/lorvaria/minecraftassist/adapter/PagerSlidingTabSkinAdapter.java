/*
 * Serves the four skin-category tabs of a pager. Each page is a SkinFragment that is told which
 * category to load by an integer typeid argument. Fragments are built lazily in getItem, one field
 * per position, so each position keeps returning the instance it got first. getCount and
 * getPageTitle both read the titles array, so adding a tab means extending that array and adding a
 * matching case.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.SkinFragment;

public class PagerSlidingTabSkinAdapter extends FragmentPagerAdapter {

    // 存放页面title
    private final String[] titles = { "LOL系列", "超级英雄", "动漫角色", "游戏同人" };
    private SkinFragment skin0;
    private SkinFragment skin1;
    private SkinFragment skin2;
    private SkinFragment skin3;

    public PagerSlidingTabSkinAdapter(FragmentManager fm) {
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
        switch(position){
        case 0:
            if(skin0==null){
                skin0=new SkinFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("typeid",7726);//LOL系列
                skin0.setArguments(bundle0);
            }


            return skin0;
        case 1:
            if(skin1 == null) {
               skin1 = new SkinFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("typeid",7728);//超级英雄
                skin1.setArguments(bundle0);
            }
            return skin1;
        case 2:
            if (skin2 == null) {
                skin2 = new SkinFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("typeid",7730);//动漫角色
                skin2.setArguments(bundle1);
            }
            return skin2;
        // The fourth category, fan works based on games according to its title, receives typeid
        // 7732. All four pages use the same fragment class and differ only in this value.
        case 3:
            if(skin3 == null){
                skin3 = new SkinFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("typeid", 7732);
                skin3.setArguments(bundle0);
            }

            return skin3;
        default:
            break;
        }
        return null;
    }
}
