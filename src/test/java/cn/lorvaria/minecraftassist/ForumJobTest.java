/*
 * Drives the forum screens end to end against the stub back end: the board for forum 300, a thread
 * with its replies, the posting form and the login redirect. Each test opens a screen through
 * open, acts on its views, and waits with settle so network answers reach the main looper. It then
 * reads toasts, visibility or the visible text tree. Sign-in state is written straight into the
 * app's shared preferences before a screen opens, so a test that never calls signIn runs as a
 * guest.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.backend.StubServer;
import com.lorvaria.userManager.LoginActivity;

/** Job 10: the forum board, a thread with its replies, and posting. */
public class ForumJobTest extends JobTest {

    /**
     * Writes uid and userName into the minecraftassist preferences with commit, so both values are
     * stored before the next screen reads them.
     */
    private static void signIn(int uid, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("minecraftassist", 0).edit()
                .putInt("uid", uid).putString("userName", name).commit();
    }

    /**
     * Drains pending main-looper tasks before reading the latest toast, because a toast posted
     * from a callback appears only once the looper runs.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The row value is used as the child index among laid-out views and also as position and id,
     * so only rows already on screen can be opened.
     */
    private static Activity openThread(BbsPage board, int row) throws Exception {
        ListView list = board.findViewById(R.id.bbs_listview);
        list.performItemClick(list.getChildAt(row), row, row);
        return next(board);
    }

    @Test
    public void signedInUserFollowsPostsRepliesAndDeletesOwnReply() throws Exception {
        signIn(1, "steve");
        BbsPage board = open(BbsPage.class, "fid", 300);
        assertTrue(texts(board.getWindow().getDecorView()).contains("红石电路求助"));
        // Following needs a signed-in user; once the back end answers, the followed button must be
        // the one shown.
        board.findViewById(R.id.btn_guanzhu).performClick();
        settle();
        assertEquals(View.VISIBLE, board.findViewById(R.id.btn_yiguanzhu).getVisibility());

        board.findViewById(R.id.btn_add).performClick();
        Activity post = next(board);
        type(post, R.id.et_fatie_subject, "我的新帖");
        type(post, R.id.et_fatie_message, "帖子内容");
        post.findViewById(R.id.btn_fatie_send).performClick();
        settle();
        assertEquals("发帖成功", toast());
        // A successful post finishes the form activity.
        assertTrue(post.isFinishing());

        // The board is reopened rather than reused so the new post is fetched; row 1 is then
        // expected to be the thread just posted, since its body text is checked.
        board = open(BbsPage.class, "fid", 300);
        Activity thread = openThread(board, 1);
        assertTrue(texts(thread.getWindow().getDecorView()).contains("帖子内容"));
        type(thread, R.id.et_bbs_reply, "自己顶一下");
        thread.findViewById(R.id.btn_bbs_reply).performClick();
        settle();
        ListView replies = thread.findViewById(R.id.bbs_detail_listview);
        assertTrue(texts(replies).contains("自己顶一下"));
        // Child 1 is taken as the reply just added; its delete icon asks for confirmation in an
        // AlertDialog, and only the positive button removes the reply.
        replies.getChildAt(1).findViewById(R.id.iv_bbs_comment_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(texts(replies).contains("自己顶一下"));
    }

    @Test
    public void followPostAndReplyAskSignInAndOnlyOwnRepliesCanBeDeleted() throws Exception {
        BbsPage board = open(BbsPage.class, "fid", 300);
        // Both follow and new post, tapped while signed out, must start the login screen instead
        // of acting.
        for (int id : new int[]{R.id.btn_guanzhu, R.id.btn_add}) {
            board.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        }
        Activity thread = openThread(board, 1);
        type(thread, R.id.et_bbs_reply, "路过");
        thread.findViewById(R.id.btn_bbs_reply).performClick();
        // A guest's reply is redirected the same way, checked on the thread activity's own shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());

        signIn(1, "steve");
        // Thread 9001 is opened after sign-in so the list is built for uid 1; its second row is a
        // reply by alex, whose delete icon must be gone because steve does not own it.
        thread = open(BbsDetailPage.class, "tid", 9001);
        View alexReply = ((ListView) thread.findViewById(R.id.bbs_detail_listview)).getChildAt(1);
        assertTrue(texts(alexReply).contains("alex"));
        assertEquals(View.GONE, alexReply.findViewById(R.id.iv_bbs_comment_delete).getVisibility());
    }

    @Test
    public void pullingTheBoardDownReloadsItsPostsWithoutRepeatingThem() throws Exception {
        BbsPage board = open(BbsPage.class, "fid", 300);
        ListView list = board.findViewById(R.id.bbs_listview);
        int rows = list.getAdapter().getCount();
        // Each pair gives the action and y: the touch goes down at y 0, drags to 400 and lifts
        // there, all at x 100, which is the pull-down gesture.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        settle();
        // The count after the refresh must equal the count before, so a reload replaces the posts
        // rather than appending a second copy.
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void emptyFieldsAreRefusedAndNetworkFailureIsReported() throws Exception {
        signIn(1, "steve");
        Activity post = open(BbsFatiePage.class, "fid", 300);
        // With both fields empty the title is checked first; filling only the title moves the
        // check on to the message.
        post.findViewById(R.id.btn_fatie_send).performClick();
        assertEquals("请输入标题", toast());
        type(post, R.id.et_fatie_subject, "标题");
        post.findViewById(R.id.btn_fatie_send).performClick();
        assertEquals("请输入内容", toast());
        Activity thread = open(BbsDetailPage.class, "tid", 9001);
        // An empty reply is refused with its own toast.
        thread.findViewById(R.id.btn_bbs_reply).performClick();
        settle();
        assertEquals("请输入回复内容", toast());

        // Stopping the stub server makes later requests fail, so the reopened board must show the
        // network warning and its empty-result layout.
        StubServer.stop();
        BbsPage board = open(BbsPage.class, "fid", 300);
        settle();
        assertEquals("请检查网络是否连接正常", toast());
        assertEquals(View.VISIBLE, board.findViewById(R.id.bbs_none_result_layout).getVisibility());
    }
}
