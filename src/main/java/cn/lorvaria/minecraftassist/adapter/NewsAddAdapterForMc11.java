/*
 * Builds the six-page pager for the _11 item data: each page is a NewAddInventoryActivity fragment
 * told which XML resource to show, titled from the titles array. getCount is the array length and
 * getItem switches on the same positions, so a title added or moved needs a matching case in the
 * same place. Fragments are made lazily and kept in fragment1 to fragment6, one field per
 * position, and the same instance is returned on every later request.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.gametools.NewAddInventoryActivity;

public class NewsAddAdapterForMc11 extends FragmentPagerAdapter {

    /**
     * Position 0 pairs titles[0] with item_data_block_11, and position 5 pairs titles[5] with
     * item_data_dyes_11. Inserting a title without a matching case would make getItem return null
     * for that page.
     */
    private final String[] titles = {"方块", "矿石", "工具", "食物", "植物", "怪物蛋"};

    public NewsAddAdapterForMc11(FragmentManager fm) {
        super(fm);

    }
    NewAddInventoryActivity fragment1;
    NewAddInventoryActivity fragment2;
    NewAddInventoryActivity fragment3;
    NewAddInventoryActivity fragment4;
    NewAddInventoryActivity fragment5;
    NewAddInventoryActivity fragment6;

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

                // The null check makes creation lazy. setArguments runs only on that first pass,
                // before the fragment is attached, and passes the _11 resource id under "xml".
                if (fragment1 == null) {
                    fragment1 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data_block_11);
                    fragment1.setArguments(b);
                }

                return fragment1;
            case 1:

                if (fragment2 == null) {
                    fragment2 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data_ore_11);
                    fragment2.setArguments(b);
                }

                return fragment2;
            case 2:

                if (fragment3 == null) {
                    fragment3 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data_tool_11);
                    fragment3.setArguments(b);
                }

                return fragment3;
            case 3:

                if (fragment4 == null) {
                    fragment4 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data_food_11);
                    fragment4.setArguments(b);
                }

                return fragment4;
            case 4:

                if (fragment5 == null) {
                    fragment5 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data_crop_11);
                    fragment5.setArguments(b);
                }

                return fragment5;
            case 5:

                if (fragment6 == null) {
                    fragment6 = new NewAddInventoryActivity();
                    Bundle b = new Bundle();
                    b.putInt("xml", R.xml.item_data_dyes_11);
                    fragment6.setArguments(b);
                }

                return fragment6;
        }
        // This is the fallback for positions past 5; within getCount's range of 0 to 5, every case
        // returns a fragment.
        return null;
    }

}
