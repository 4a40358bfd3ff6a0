/*
 * Runs a PocketMine server as a child process: the php binary in the app directory runs the phar
 * at MainActivityContact.Address, with Address_gen as its working directory. Output is read on a
 * background thread into a shared static log. The activity currently shown refreshes from that log
 * on the UI thread. Commands, including "stop", are written as lines to the process's stdin. The
 * process, its stdin and the log are static, so a new instance of the screen picks up a server
 * already running. ServerService is started with the process and stopped when its output ends.
 */
package cn.lorvaria.minecraftassist.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.server.ServerService;
import cn.lorvaria.server.ServerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 服务器控制台：用应用目录里的 php 运行 PocketMine 文件夹里的 phar，显示输出，把输入的命令写给它。
 * 服务器运行期间 ServerService 在前台；进程和输出是静态的，从通知回到这里时还在。
 */
public class MainContactActivity extends AppCompatActivity {
    /**
     * In this class it only chooses the title text.
     */
    public static boolean nukkitMode = false;
    /**
     * This is the instance currently shown, or null; background code reaches the UI through it.
     */
    public static MainContactActivity instance;
    /**
     * The application context outlives any instance, so serverStopped can still stop the service
     * after the screen is gone.
     */
    private static Context appContext;

    /**
     * This is non-null exactly while a started server has not ended; isRunning and the button
     * states derive from it.
     */
    private static Process process;
    private static OutputStream stdin;
    /**
     * The whole console text. The reader thread appends while the UI thread reads, so every access
     * locks on it.
     */
    private static final StringBuilder log = new StringBuilder();

    private TextView tvConsole;
    private ScrollView svConsole;
    private EditText etCommand;
    private Button btnStart;
    private Button btnStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_contact);
        instance = this;
        appContext = getApplicationContext();
        ServerUtils.setContext(this);
        tvConsole = (TextView) findViewById(R.id.tv_console);
        svConsole = (ScrollView) findViewById(R.id.sv_console);
        etCommand = (EditText) findViewById(R.id.et_command);
        btnStart = (Button) findViewById(R.id.btn_server_start);
        btnStop = (Button) findViewById(R.id.btn_server_stop);
        ((TextView) findViewById(R.id.tv_server_title)).setText(nukkitMode ? "Nukkit" : "PocketMine");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startServer();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop only sends the server's own "stop" command; the state is reset later, when
                // the output ends and the reader thread calls serverStopped.
                sendCommand("stop");
            }
        });
        findViewById(R.id.btn_command_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cmd = etCommand.getText().toString().trim();
                if (cmd.length() == 0) {
                    return;
                }
                etCommand.setText("");
                sendCommand(cmd);
            }
        });
        // Both rebuild from static state, so a recreated screen shows earlier output and the
        // correct button states.
        showLog();
        showState();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if no newer instance has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private static boolean isRunning() {
        return process != null;
    }

    private void startServer() {
        // A second start while a process exists is ignored.
        if (isRunning()) {
            return;
        }
        File php = new File(ServerUtils.getAppDirectory(), "php");
        if (!php.exists()) {
            ToastUtils.show(this, "请先安装 PHP");
            return;
        }
        if (!new File(MainActivityContact.Address).exists()) {
            ToastUtils.show(this, "请先下载插件 PocketMine-MP.phar");
            return;
        }
        // The php file is made executable for its owner only.
        php.setExecutable(true, true);
        File dataDir = new File(MainActivityContact.Address_gen);
        // The data directory is created if needed before the process is started with it as its
        // working directory.
        dataDir.mkdirs();
        try {
            final Process p = new ProcessBuilder(php.getAbsolutePath(), MainActivityContact.Address)
                    .directory(dataDir).redirectErrorStream(true).start();
            process = p;
            stdin = p.getOutputStream();
            // The previous run's output is cleared only once the new process has actually started.
            log.setLength(0);
            startService(new Intent(this, ServerService.class));
            showLog();
            showState();
            // The thread reads until the output ends, then waits for the exit. It calls
            // serverStopped on every path, including an exception.
            new Thread() {
                public void run() {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            append(line + "\n");
                        }
                        p.waitFor();
                    } catch (Exception e) {
                        append(e.toString() + "\n");
                    }
                    serverStopped();
                }
            }.start();
        } catch (Exception e) {
            ToastUtils.show(this, "服务器启动失败：" + e.toString());
        }
    }

    private void sendCommand(String cmd) {
        if (!isRunning()) {
            ToastUtils.show(this, "服务器未启动");
            return;
        }
        // The command is echoed into the log before it is written, so it also shows when the write
        // fails.
        append("> " + cmd + "\n");
        try {
            // The trailing newline ends the command line the server reads.
            stdin.write((cmd + "\n").getBytes("UTF-8"));
            stdin.flush();
        } catch (Exception e) {
            append(e.toString() + "\n");
        }
    }

    private static void append(String text) {
        synchronized (log) {
            log.append(text);
        }
        // The log change is kept even when no screen is shown; refresh does nothing then.
        refresh();
    }

    /**
     * 进程结束：停掉前台服务，按钮回到未启动
     */
    private static void serverStopped() {
        // The process is cleared first so that showState, run later on the UI thread, sees the
        // server as stopped.
        process = null;
        stdin = null;
        append("服务器已停止\n");
        // The stored application context is used because the activity may already be destroyed.
        appContext.stopService(new Intent(appContext, ServerService.class));
        final MainContactActivity activity = instance;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showState();
                }
            });
        }
    }

    private static void refresh() {
        final MainContactActivity activity = instance;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showLog();
                }
            });
        }
    }

    private void showLog() {
        synchronized (log) {
            tvConsole.setText(log.toString());
        }
        // The scroll is posted so it runs after the new text has been laid out; otherwise it would
        // stop short of the last line.
        svConsole.post(new Runnable() {
            @Override
            public void run() {
                svConsole.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void showState() {
        btnStart.setEnabled(!isRunning());
        btnStop.setEnabled(isRunning());
    }
}
