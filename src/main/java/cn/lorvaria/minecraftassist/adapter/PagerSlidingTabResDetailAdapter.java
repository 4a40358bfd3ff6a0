/*
 * Builds the three pages of a resource detail screen: content, reviews and a tutorial. The
 * constructor stores the resource aid and a typekey, and getItem later turns them into fragment
 * arguments. Each fragment is created once, on first request, and is then cached in its field.
 * Page count and tab labels both come from the titles array, so they stay in step.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftassist.fragment.NewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.OnlineNewsDetailFragment;
import cn.lorvaria.minecraftassist.fragment.ResCommentFragment;

public class PagerSlidingTabResDetailAdapter extends FragmentPagerAdapter {

    // 存放页面title
    private final String[] titles = { "内容", "点评", "教程" };
    private ResCommentFragment master;
    private NewsDetailFragment frush;
    private OnlineNewsDetailFragment fragment3;
    /**
     * Selects which fixed tutorial article the third page opens; only the values 1 to 6 are
     * handled.
     */
    private int typekey;
    /**
     * Resource id, passed only to the review page.
     */
    private String aid;

    public PagerSlidingTabResDetailAdapter(FragmentManager fm,String aid,int typekey) {
        super(fm);
        this.aid=aid;
        this.typekey=typekey;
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
            // The content page is created with no arguments, unlike the other two pages.
            if(frush == null) {
               frush = new NewsDetailFragment();

            }

            return frush;
        case 1:
            if (master == null) {
                master = new ResCommentFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("aid",aid);
                // Arguments are set right after construction, before the pager attaches the
                // fragment, because a fragment's arguments cannot be replaced once it has been
                // added.
                master.setArguments(bundle1);
            }
            return master;
        case 2:
            if(fragment3 == null){
                fragment3 = new OnlineNewsDetailFragment();
                Bundle bundle0 = new Bundle();
                // Each typekey case fills the same three keys, aid, title and litpic, with a fixed
                // article. Any other typekey matches no case and leaves the bundle empty. For
                // example, typekey 3 yields aid 1322767 and the texture pack tutorial title.
                switch (typekey){
                    case 1://地图安装教程
                        bundle0.putString("aid", "1371837");
                        bundle0.putString("title","我的世界手动安装存档地图PE教程");
                        bundle0.putString("litpic", "http://img1.example/2015/08/27/91-150RG446080-50.jpg");

                        break;
                    case 2://建筑物安装教程
                        bundle0.putString("aid", "1371837");
                        bundle0.putString("title","我的世界助手地图安装教程讲解");
                        bundle0.putString("litpic", "http://img1.example/2015/08/27/91-150RG446080-50.jpg");
                        break;
                    case 3://材质包安装教程
                        bundle0.putString("aid", "1322767");
                        bundle0.putString("title","我的世界手机版材质包安装教程");
                        bundle0.putString("litpic", "http://img1.example/2015/08/27/91-150RG45Q60-50.jpg");

                        break;
                    case 4://JS插件安装教程
                        bundle0.putString("aid", "1322837");
                        bundle0.putString("title","我的世界手机版JS安装教程讲解");
                        bundle0.putString("litpic", "http://img1.example/2015/08/27/91-150RG510260.jpg");
                        break;
                    case 5://皮肤修改教程
                        bundle0.putString("aid", "1371807");
                        bundle0.putString("title","我的世界PE手动修改人物皮肤视频教程");
                        bundle0.putString("litpic", "http://img1.example/2015/08/27/91-150RG51U70.jpg");

                        break;
                    case 6://种子使用教程
                        bundle0.putString("aid", "1371907");
                        bundle0.putString("title","我的世界PE0.12版本种子使用教程");
                        bundle0.putString("litpic", "http://img1.example/2015/08/27/91-150RG142060.jpg");
                        break;

                }

                // The bundle is attached even when typekey matched no case, so the fragment then
                // gets arguments without those keys.
                fragment3.setArguments(bundle0);
            }
            return fragment3;
        default:
            break;
        }
        return null;
    }
}
