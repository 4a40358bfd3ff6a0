/*
 * Hosts a resource collection screen. The "title" extra sets the header text and selects the
 * typeid and restype arguments for a ResSubjectFragment placed in the content container. The "id"
 * extra is kept for the search button and the search field, which both open SearchPage with it.
 */
package cn.lorvaria.minecraftassist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.fragment.ResSubjectFragment;

public class HomeHejiActivity extends AppCompatActivity{
    private ImageView btnback;
    private ImageView cancle;
    private TextView title1;
    private EditText searched;
    private Button btn_search;
    private String title;
    /**
     * Read from the "id" extra after initView, but the click handlers read it at click time, so
     * they see this value.
     */
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_heji);
        title = getIntent().getStringExtra("title");
        initView();
        id = getIntent().getIntExtra("id", 0);
        Intent intent = new Intent(HomeHejiActivity.this, HomeHejiActivity.class);
        ResSubjectFragment fm = new ResSubjectFragment();
        Bundle fmBundle = new Bundle();
        // title must be non-null, since switching on a null String throws NullPointerException. A
        // title not listed here leaves the fragment without arguments.
        switch (title) {
            case "地图合集":
                fmBundle.putInt("typeid", 36550);
                fmBundle.putInt("restype", 1);
                fm.setArguments(fmBundle);
                break;
            case "插件合集":
                fmBundle.putInt("typeid", 36554);
                fmBundle.putInt("restype", 4);
                fm.setArguments(fmBundle);
                break;
            case "皮肤合集":
                fmBundle.putInt("typeid", 36556);
                fmBundle.putInt("restype", 5);
                fm.setArguments(fmBundle);
                break;
            case "材质合集":
                fmBundle.putInt("typeid", 36552);
                fmBundle.putInt("restype", 3);
                fm.setArguments(fmBundle);
                break;
        }
        setDefaultFragment(fm);
    }

    private void initClick() {
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeHejiActivity.this.finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the query and restores the prompt hint.
                searched.setText("");
                searched.setHint("请输入搜索关键字");
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeHejiActivity.this, SearchPage.class);
                intent.putExtra("typeid", id);
                HomeHejiActivity.this.startActivity(intent);
            }
        });
        // Tapping the field opens SearchPage just as the button does, with the same typeid.
        searched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeHejiActivity.this, SearchPage.class);
                intent.putExtra("typeid", id);
                HomeHejiActivity.this.startActivity(intent);
            }
        });
    }
    private void initView() {
        btnback = (ImageView) this.findViewById(R.id.btn_back);
        searched = (EditText) this.findViewById(R.id.searched);
        btn_search = (Button) this.findViewById(R.id.btn_search);
        cancle = (ImageView) this.findViewById(R.id.cancle);
        title1 = (TextView) this.findViewById(R.id.title_name);
        title1.setText(title);
        initClick();
    }

    /**
     * 设置默认的fragment
     */
    private void setDefaultFragment(Fragment fragment) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replaces whatever id_content holds with the given fragment; commit schedules the
        // transaction rather than running it immediately.
        transaction.replace(R.id.id_content, fragment);
        transaction.commit();
    }
}
