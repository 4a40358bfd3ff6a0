/*
 * Same crafting-category screen as HCPage, built on the fragment_hc_pe layout with eleven labels
 * instead of twelve and a separate set of five-digit ids sent to HCListPage. onCreateView inflates
 * into the view field, initView binds the controls and makes the fragment their one click
 * listener, and onClick resets the labels through setTextStyle before coloring the tapped one and
 * launching the list. Search still opens SearchPage with id 1947, and analytics are reported under
 * the page name "HCPage", the same name HCPage uses.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.HCListPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.SearchPage;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class HCPagePEFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated root of fragment_hc_pe; initView's lookups run against it, so it is set first.
     */
    private View view;

    private ImageView iv_back;
    private ImageView iv_search;

    /**
     * Eleven category labels and no tv_zh field, so setTextStyle resets only these eleven.
     */
    private TextView tv_jb;
    private TextView tv_fk;
    private TextView tv_gj;
    private TextView tv_fj;
    private TextView tv_dj;
    private TextView tv_sw;
    private TextView tv_rl;
    private TextView tv_wp;
    private TextView tv_lj;
    private TextView tv_hs;
    private TextView tv_qt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means nothing is attached here; the returned root is added to the container
        // by the fragment manager.
        view = inflater.inflate(R.layout.fragment_hc_pe, null);

        initView();

        return view;
    }

    /**
     * Description: 初始化控件
     */
    private void initView() {

        // Each id must exist in fragment_hc_pe, since a null result makes the listener
        // registration below throw.
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_search = (ImageView) view.findViewById(R.id.btn_search);

        tv_jb = (TextView) view.findViewById(R.id.tv_jb);
        tv_fk = (TextView) view.findViewById(R.id.tv_fk);
        tv_gj = (TextView) view.findViewById(R.id.tv_gj);
        tv_fj = (TextView) view.findViewById(R.id.tv_fj);
        tv_dj = (TextView) view.findViewById(R.id.tv_dj);
        tv_sw = (TextView) view.findViewById(R.id.tv_sw);
        tv_rl = (TextView) view.findViewById(R.id.tv_rl);
        tv_wp = (TextView) view.findViewById(R.id.tv_wp);
        tv_lj = (TextView) view.findViewById(R.id.tv_lj);
        tv_hs = (TextView) view.findViewById(R.id.tv_hs);
        tv_qt = (TextView) view.findViewById(R.id.tv_qt);

        // Registers the fragment on thirteen controls: back, search and the eleven labels.
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        tv_jb.setOnClickListener(this);
        tv_fk.setOnClickListener(this);
        tv_gj.setOnClickListener(this);
        tv_fj.setOnClickListener(this);
        tv_dj.setOnClickListener(this);
        tv_sw.setOnClickListener(this);
        tv_rl.setOnClickListener(this);
        tv_wp.setOnClickListener(this);
        tv_lj.setOnClickListener(this);
        tv_hs.setOnClickListener(this);
        tv_qt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Finishes the host activity as a whole, which also removes this fragment.
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.btn_search:
                // As the HCPage screen does: search is scoped to id 1947, the 综合 tab's id.
                Intent intent = new Intent(getActivity(), SearchPage.class);
                intent.putExtra("typeid", 1947);
                intent.putExtra("type", "typeid");
                startActivity(intent);
                break;
            case R.id.tv_zh:
                setTextStyle();
                intentActivity(1947, "综合");
                break;
            // Worked example: tapping 基本合成 greys all eleven labels, highlights tv_jb, then starts
            // HCListPage with sid 33490 and title "基本合成"; HCPage sends 5917 for the same title.
            case R.id.tv_jb:
                setTextStyle();
                tv_jb.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_jb.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33490, "基本合成");
                break;
            case R.id.tv_fk:
                setTextStyle();
                tv_fk.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_fk.setTextColor(Color.parseColor("#ff56ba22"));

                // The ids are the even numbers from 33490 to 33512 except 33492, but assigned out
                // of label order, e.g. 方块 33510 and 工具 33508, so keep each id paired with its
                // label.
                intentActivity(33510, "方块合成");
                break;
            case R.id.tv_gj:
                setTextStyle();
                tv_gj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_gj.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33508, "工具合成");
                break;
            case R.id.tv_fj:
                setTextStyle();
                tv_fj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_fj.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33506, "防具合成");
                break;
            case R.id.tv_dj:
                setTextStyle();
                tv_dj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_dj.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33504, "道具合成");
                break;
            case R.id.tv_sw:
                setTextStyle();
                tv_sw.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_sw.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33502, "食物合成");
                break;
            case R.id.tv_rl:
                setTextStyle();
                tv_rl.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_rl.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33500, "染料合成");
                break;
            case R.id.tv_wp:
                setTextStyle();
                tv_wp.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_wp.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33498, "物品合成");
                break;
            case R.id.tv_lj:
                setTextStyle();
                tv_lj.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_lj.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33496, "炼金合成");
                break;
            case R.id.tv_hs:
                setTextStyle();
                tv_hs.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_hs.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33494, "红石合成");
                break;
            case R.id.tv_qt:
                setTextStyle();
                tv_qt.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
                tv_qt.setTextColor(Color.parseColor("#ff56ba22"));

                intentActivity(33512, "其他合成");
                break;
        }
    }

    /**
     * Description: 跳转到合成页
     */
    private void intentActivity(int sId, String title) {
        // The "sid" and "title" keys must match what HCListPage reads; sId travels as an int
        // extra.
        Intent in = new Intent(getActivity(), HCListPage.class);
        in.putExtra("sid", sId);
        in.putExtra("title", title);
        startActivity(in);
    }

    /**
     * Description: 将所有标签恢复为未选中样式
     */
    private void setTextStyle() {
        // Returns all eleven labels to a white background and #666666 text, the tapped one
        // included, since onClick recolors it right after; a new label must be reset here as well.
        tv_jb.setBackgroundColor(Color.WHITE);
        tv_fk.setBackgroundColor(Color.WHITE);
        tv_gj.setBackgroundColor(Color.WHITE);
        tv_fj.setBackgroundColor(Color.WHITE);
        tv_dj.setBackgroundColor(Color.WHITE);
        tv_sw.setBackgroundColor(Color.WHITE);
        tv_rl.setBackgroundColor(Color.WHITE);
        tv_wp.setBackgroundColor(Color.WHITE);
        tv_lj.setBackgroundColor(Color.WHITE);
        tv_hs.setBackgroundColor(Color.WHITE);
        tv_qt.setBackgroundColor(Color.WHITE);

        tv_jb.setTextColor(Color.parseColor("#666666"));
        tv_fk.setTextColor(Color.parseColor("#666666"));
        tv_gj.setTextColor(Color.parseColor("#666666"));
        tv_fj.setTextColor(Color.parseColor("#666666"));
        tv_dj.setTextColor(Color.parseColor("#666666"));
        tv_sw.setTextColor(Color.parseColor("#666666"));
        tv_rl.setTextColor(Color.parseColor("#666666"));
        tv_wp.setTextColor(Color.parseColor("#666666"));
        tv_lj.setTextColor(Color.parseColor("#666666"));
        tv_hs.setTextColor(Color.parseColor("#666666"));
        tv_qt.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the page name "HCPage", so visits to this fragment and to HCPage are counted under
        // one name; it must match the name given to onPageStart.
        MobclickAgent.onPageEnd("HCPage");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the page session that onPause closes, on every resume including the return from a
        // launched page.
        MobclickAgent.onPageStart("HCPage");
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }
}
