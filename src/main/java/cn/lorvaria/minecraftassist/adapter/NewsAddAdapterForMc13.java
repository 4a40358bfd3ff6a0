/*
 * Supplies five pager pages built from the item_data013 resources. Titles and count come from the
 * titles array, and getItem maps the same positions to resources, so the two must keep the same
 * order and length. Each NewAddInventoryActivity is created on first request with its resource id
 * in the arguments, and is kept in a field so the same fragment comes back on later requests.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.gametools.NewAddInventoryActivity;

public class NewsAddAdapterForMc13 extends FragmentPagerAdapter {

    /**
     * Five titles match cases 0 to 4 below; position 2, for example, is titled by titles[2] and
     * loads item_data013_shengwu.
     */
    private final String[] titles = {"砖块", "装备", "生物", "药水", "其他"};

    public NewsAddAdapterForMc13(FragmentManager fm) {
        super(fm);

    }
    NewAddInventoryActivity fragment1;
    NewAddInventoryActivity fragment2;
    NewAddInventoryActivity fragment3;
    NewAddInventoryActivity fragment4;
    NewAddInventoryActivity fragment5;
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
        switch (position) {
            case 0:

                // Creation and setArguments happen together and only once per position, so the
                // arguments are always in place before the pager attaches the fragment. The
                // fragment reads its resource id from "xml".
                if (fragment1 == null) {
                    fragment1 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data013_bolcks);
                    fragment1.setArguments(b);
                }

                return fragment1;
            case 1:

                if (fragment2 == null) {
                    fragment2 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data013_equip);
                    fragment2.setArguments(b);
                }

                return fragment2;
            case 2:

                if (fragment3 == null) {
                    fragment3 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data013_shengwu);
                    fragment3.setArguments(b);
                }

                return fragment3;
            case 3:

                if (fragment4 == null) {
                    fragment4 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data013_yaoshui);
                    fragment4.setArguments(b);
                }

                return fragment4;
            case 4:

                if (fragment5 == null) {
                    fragment5 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data013_other);
                    fragment5.setArguments(b);
                }

                return fragment5;

        }
        // This is reached only for a position past 4, which the five-entry count keeps the pager
        // from requesting.
        return null;
    }

}
