/*
 * Hosts one content fragment under a search bar. The fragment is chosen by the 'title' extra, and
 * the 'type' extra is passed to SearchPage as typeid. onCreate reads both extras before initView,
 * initClick and initfragment, because the title label, the search intents and the fragment choice
 * all depend on them.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.fragment.AnimMainFragment;
import cn.lorvaria.minecraftassist.fragment.ChinaFragment;
import cn.lorvaria.minecraftassist.fragment.FamousCommentary;
import cn.lorvaria.minecraftassist.fragment.LiveMainFragment;
import cn.lorvaria.minecraftassist.fragment.NewerFragment;
import cn.lorvaria.minecraftassist.fragment.RedStoneFragment;
import cn.lorvaria.minecraftassist.fragment.VideoDescFragment;
import cn.lorvaria.minecraftassist.fragment.WorksMainFragment;

/**
 * HomeFragmetn中的部分fragemnt有关搜索栏加载页面
 * 例如:多人实况,主播解说等fragment有这个搜索页面.通过传递判断fragemnt内容
 *
 */
public class HomeSpFragmentActivity extends AppCompatActivity {
    private ImageView btnback;
    private EditText searched;
    private Button btn_search;
    private ImageView cancle;
    private TextView title1;
    /**
     * Also selects the fragment in initfragment. If the extra is missing it stays null, and the
     * String switch there throws NullPointerException.
     */
    private String title;
    /**
     * Defaults to 0 when the intent has no 'type' extra; passed to SearchPage as typeid.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sp_fragment);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        initView();
        initClick();
        initfragment();
    }

    private void initView() {
        btnback = (ImageView) findViewById(R.id.btn_back);
        searched = (EditText) findViewById(R.id.searched);
        btn_search = (Button) findViewById(R.id.btn_search);
        cancle = (ImageView) findViewById(R.id.cancle);
        title1 = (TextView) findViewById(R.id.title_name);
        title1.setText(title);
    }


    /**
     * 点击事件
     */
    private void initClick() {
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears the typed text and restores the hint without leaving the screen.
                searched.setText("");
                searched.setHint("请输入搜索关键字");
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(HomeSpFragmentActivity.this, SearchPage.class);
                searchIntent.putExtra("typeid", type);
                startActivity(searchIntent);
            }
        });
        // Tapping the field itself also opens the search page, with the same typeid as the button.
        searched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(HomeSpFragmentActivity.this, SearchPage.class);
                searchIntent.putExtra("typeid", type);
                startActivity(searchIntent);

            }
        });
    }

    /**
     * 加载fragment
     */
    private void initfragment() {
        // Only titles listed here add a fragment; any other title leaves the content container
        // empty.
        switch (title) {
            case "多人实况":

                setDefaultFragment(new LiveMainFragment());
                break;
            case "动画专题":
                setDefaultFragment(new AnimMainFragment());
                break;
            case "主播解说":
                setDefaultFragment(new FamousCommentary());
                break;
            case "视频解说":
                setDefaultFragment(new VideoDescFragment());
                break;
            case "红石专题":
                setDefaultFragment(new RedStoneFragment());
                break;
            case "海洋版":
                setDefaultFragment(new NewerFragment());
                break;
            case "作品展示":
                setDefaultFragment(new WorksMainFragment());
                break;
            case "中国版":
                setDefaultFragment(new ChinaFragment());
            default:
                break;
        }
    }

    /**
     * replace removes whatever fragment is in id_content before adding fr. The commit is applied
     * later on the main thread, not immediately.
     */
    private void setDefaultFragment(Fragment fr) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.id_content, fr);
        ft.commit();
    }
}
