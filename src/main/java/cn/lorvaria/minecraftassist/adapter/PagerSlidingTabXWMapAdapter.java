/*
 * Builds a three-tab pager of HCQueryFragment pages, one per category in the titles array. getItem
 * creates each page on first request, gives it its category as an integer typeid argument, and
 * keeps it in its own field so that the same instance is returned afterwards. Because getCount
 * returns the titles length, the pager only asks for positions 0 to 2.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.HCQueryFragment;

public class PagerSlidingTabXWMapAdapter extends FragmentPagerAdapter {

    // 存放页面title
    private final String[] titles = { "BOSS", "召唤生物","NPC" };
    private HCQueryFragment hcquery0;
    private HCQueryFragment hcquery1;
    private HCQueryFragment hcquery2;

    public PagerSlidingTabXWMapAdapter(FragmentManager fm) {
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
            if(hcquery0==null){
                hcquery0=new HCQueryFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("typeid",33184);//BOSS

                // setArguments runs once, right after construction, while the fragment is still
                // unattached, as Fragment requires.
                hcquery0.setArguments(bundle0);
            }

            return hcquery0;
        case 1:
            if(hcquery1 == null) {
               hcquery1 = new HCQueryFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putInt("typeid",33186);//召唤生物
                hcquery1.setArguments(bundle0);
            }
            return hcquery1;
        case 2:
            if (hcquery2 == null) {
                hcquery2 = new HCQueryFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("typeid",33188);//NPC
                hcquery2.setArguments(bundle1);
            }
            return hcquery2;

        default:
            break;
        }
        return null;
    }
}
