/*
 * Lets the user browse external storage and pick an item, returning its path to the caller.
 * onCreate reads the display mode from the launching intent, builds the views and lists the
 * storage root. getFileDir rebuilds fileList and a new FileAdapter for whichever folder is shown,
 * and tapping a folder row calls it again. The confirm button scans that same fileList for a
 * selected entry and hands its path back as the activity result.
 */
package cn.lorvaria.minecraftassist.fileexport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.ExportPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.FileData;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MyFileManager extends Activity {

    private FileAdapter adapter;
    private List<FileData> fileList = null;
    private ListView listView;
    /**
     * Browsing starts here, and getFileDir compares against it to decide whether to add the two
     * navigation rows.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String HIDDEN_PREFIX = ".";
    public static final String ZIP_TAG = ".zip";
    /*
        * 文件夹和文件的过滤器
        * */
    public static FileFilter sDirFilter = new FileFilter() {
        // Accepts only folders whose names do not start with a dot, so hidden folders are never
        // listed.
        public boolean accept(File file) {
            final String fileName = file.getName();
            // 过滤掉以.开始的文件夹
            return file.isDirectory() && !fileName.startsWith(HIDDEN_PREFIX);
        }
    };
    public static FileFilter sFileFilter = new FileFilter() {
        // The ".zip" test is case-sensitive, so "map.zip" is listed but "MAP.ZIP" is not.
        public boolean accept(File file) {
            final String fileName = file.getName();
            // 过滤掉以.开始的文件
            return file.isFile() && !fileName.startsWith(HIDDEN_PREFIX)
                    && fileName.endsWith(ZIP_TAG);
        }
    };
    public static Comparator<File> sComparator = new Comparator<File>() {
        // Compares lowercased names, so "Apple" sorts before "banana" even though 'A' and 'b'
        // differ in case.
        public int compare(File f1, File f2) {
            return f1.getName().toLowerCase()
                    .compareTo(f2.getName().toLowerCase());
        }
    };
    private TextView mPath;
    private String curPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Stays 0 when the intent carries no "fileShowType" extra, which means only folders are
     * listed.
     */
    private int fileShowType;
    /*
    * 显示类型
    * 1、显示zip、文件夹
    * 其他、只显示文件夹
    * */

    protected void onPause() {
        super.onPause();
        // Page-end and page-start calls use the same name so the analytics session for this screen
        // is paired.
        MobclickAgent.onPageEnd("MyFileManager");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFileManager");
        MobclickAgent.onResume(this);
        StatService.onResume(this);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fileselect);
        if (getIntent() != null) {
            // Must be read before getFileDir runs, since getFileDir checks it to decide whether
            // zip files are added.
            fileShowType = getIntent().getIntExtra("fileShowType", 0);
        }
        initView();
        getFileDir(rootPath);
    }

    private void initView() {
        mPath = (TextView) findViewById(R.id.mPath);
        listView = (ListView) findViewById(R.id.list);
        //确定按钮
        Button okButton = (Button) findViewById(R.id.buttonConfirm);
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FileData file = null;
                // The loop does not stop early, so if several entries are selected, the last one
                // in list order is returned.
                for (FileData f : fileList) {
                    if (f.isSelected()) {
                        file = f;
                    }
                }
                if (file == null) {
                    Toast.makeText(MyFileManager.this, "请选择文件", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(MyFileManager.this,
                            ExportPage.class);
                    Bundle bd = new Bundle();
                    bd.putString("file", file.getPath());
                    intent.putExtras(bd);
                    // Result code 2 and the "file" extra are what the caller reads; cancel
                    // finishes without setting a result.
                    MyFileManager.this.setResult(2, intent);
                    MyFileManager.this.finish();
                }

            }
        });
        //返回按钮
        Button cancelButton = (Button) findViewById(R.id.buttonCancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MyFileManager.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Only folder rows navigate; tapping a file row does nothing in this listener.
                File file = new File(fileList.get(position).getPath());
                if (file.isDirectory()) {
                    curPath = fileList.get(position).getPath();
                    getFileDir(fileList.get(position).getPath());
                }
            }
        });

    }

    private void getFileDir(String filePath) {
        mPath.setText(filePath);

        // A fresh list replaces the old one, so any selection made in the previous folder is
        // dropped.
        fileList = new ArrayList<FileData>();

        File f = new File(filePath);
        // listFiles returns null when the path is not a readable folder, which the null check
        // below handles.
        File[] files = f.listFiles(sDirFilter);
        /*
            * 判断是否在根目录下
            * */
        if (!filePath.equals(rootPath)) {
            // Outside the root, two leading rows named "b1" and "b2" point to the root and the
            // parent folder. For example, in root/a/b they hold root and root/a.
            FileData backFileData = new FileData("b1", rootPath, false);
            fileList.add(backFileData);
            backFileData = new FileData("b2", f.getParent(), false);
            fileList.add(backFileData);
        }
        if (files != null) {
            Arrays.sort(files, sComparator);
            for (File file : files) {
                FileData fileData = new FileData(file.getName(), file.getPath(), false);
                fileList.add(fileData);
            }
        }
        // Folders come first and zip files follow, each group sorted on its own by sComparator.
        if (fileShowType == 1) {
            files = f.listFiles(sFileFilter);
            if (files != null) {
                Arrays.sort(files, sComparator);
                for (File file : files) {
                    FileData fileData = new FileData(file.getName(), file.getPath(), false);
                    fileList.add(fileData);
                }
            }
        }
        // A new adapter is built for every folder rather than the old one being updated.
        adapter = new FileAdapter(MyFileManager.this, fileList);
        listView.setAdapter(adapter);

    }
}
