/*
 * Covers MyInfoActivity, WishNoteForCommodityActivity and NewProfileActivity as alice against the
 * seeded server: renaming, the avatar crop, the QR card, the wish list, and another user's home
 * with its tabs. Activities these screens start are recorded by Robolectric, not launched. The
 * tests either start them from the recorded intent or answer them with receiveResult so that
 * onActivityResult runs. The private tab helper switches a NewProfileActivity tab and finds the
 * list its visible fragment shows; the users here are 2 Bob, 3 Carol and 4 Dave.
 */
package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.mall3.myorder.merchandise.Merchandise_FragmentActivity;
import cn.net.normezo.activity.newsetting.MyInfoActivity;
import cn.net.normezo.activity.newsetting.QrCodeActivity;
import cn.net.normezo.activity.otheruser.NewProfileActivity;
import cn.net.normezo.activity.setting.NewSetNickNameActivity;
import cn.net.normezo.activity.zone2.ChatDetailsActivity;
import cn.net.normezo.activity.zone2.WishNoteForCommodityActivity;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.JewelryWishNote;
import cn.net.normezo.eng.WishNoteItem;

/** The second generation's own pages: my information, my commodity wish note, a user's home. */
@LoggedIn("alice")
public class UserPagesTest extends ServerCase {
    /** My name shows; a new one saved in the nickname editor shows when it returns and is on the server. */
    @Test
    public void nicknameIsChanged() throws Exception {
        MyInfoActivity info = TestUtil.start(MyInfoActivity.class).get();
        assertEquals("Alice", TestUtil.text(info, R.id.setting_my_info_tv_name));
        info.findViewById(R.id.setting_my_info_layout_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        // The editor is built from the intent MyInfoActivity recorded, so it runs with the extras
        // the info screen passed.
        final NewSetNickNameActivity nick = TestUtil.start(edit, NewSetNickNameActivity.class).get();
        ((EditText) nick.findViewById(R.id.nickName)).setText("Alice 王");
        nick.findViewById(R.id.saveBtn).performClick();
        TestUtil.waitFor(() -> nick.isFinishing());
        // The editor's result code and intent are handed back by hand, so MyInfoActivity's result
        // handling is what updates the name label.
        shadowOf(info).receiveResult(edit, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("Alice 王", TestUtil.text(info, R.id.setting_my_info_tv_name));
        assertEquals("Alice 王", TestUtil.api("user/info/0").getString("nickname"));
    }

    /** A picked avatar whose crop comes back without a picture is not uploaded; I am told so. */
    @Test
    public void avatarCropWithoutPictureIsRefused() throws Exception {
        MyInfoActivity info = TestUtil.start(MyInfoActivity.class).get();
        info.findViewById(R.id.setting_my_info_layout_icon).performClick();
        ShadowActivity shadow = shadowOf(info);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        ScanImgInfo picked = new ScanImgInfo();
        picked.setImgPath(TestUtil.picture("me.jpg"));
        ArrayList<ScanImgInfo> list = new ArrayList<ScanImgInfo>();
        list.add(picked);
        // The picker is answered with result code 501 and a list of one ScanImgInfo pointing at a
        // test picture; the screen must then start a crop.
        shadow.receiveResult(picker, 501, new Intent().putExtra("list", list));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A crop that returns RESULT_OK with a null data extra must end in the 获取图片失败 toast
        // instead of an upload.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", (android.os.Parcelable) null));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
    }

    /** My QR code card reads as my invitation link. */
    @Test
    public void qrCodeCardReadsAsMyLink() throws Exception {
        MyInfoActivity info = TestUtil.start(MyInfoActivity.class).get();
        info.findViewById(R.id.rl_qrcode).performClick();
        QrCodeActivity card = TestUtil.open(info, QrCodeActivity.class).get();
        // The card's bitmap is copied into an ARGB pixel array and read with ZXing's QRCodeReader,
        // so the code is checked the way a scanner reads it, not by the text handed to the
        // encoder.
        Bitmap b = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        // The expected link is the app's domain string followed by /share/invite/?id=1.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.domain) + "/share/invite/?id=1", read);
    }

    /** Alice's two wished commodities, the newest first; a row opens its commodity. */
    @Test
    public void wishesAreListedAndOpen() throws Exception {
        WishNoteForCommodityActivity note = TestUtil.start(WishNoteForCommodityActivity.class).get();
        final ListView list = (ListView) note.findViewById(R.id.xlv_listview);
        // The adapter of a list with headers also counts its header and footer rows, so data rows
        // start at first and the number of wishes is the total minus both.
        final int first = list.getHeaderViewsCount();
        TestUtil.waitFor(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2);
        assertEquals("Jade pendant", ((WishNoteItem) list.getAdapter().getItem(first)).getProduct().getName());
        assertEquals("Pearl earrings", ((WishNoteItem) list.getAdapter().getItem(first + 1)).getProduct().getName());

        // The position passed includes the headers, so first + 1 is the second wish, Pearl
        // earrings, whose commodity id must be 21.
        list.performItemClick(null, first + 1, 0);
        assertEquals(21, TestUtil.next(note, Merchandise_FragmentActivity.class).getIntExtra("commodityId", 0));
    }

    /**
     * Switches the home to the tab at tabId and, once that tab's label starts with name, returns
     * the ListView its visible fragment shows. Only ll_tab2 and ll_tab3 are told apart: any other
     * id is checked against tv_tab_name3.
     */
    private static ListView tab(NewProfileActivity home, int tabId, String name) throws Exception {
        // The tab gets a single ACTION_UP touch at 0,0 rather than a performClick call.
        home.findViewById(tabId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A one-element array lets the lambda below store the view, since a lambda may only
        // capture effectively final locals.
        final View[] shown = new View[1];
        TestUtil.waitFor(() -> {
            // When several fragments are shown with a view, the last one in the manager's list
            // wins.
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden() && f.getView() != null) {
                    shown[0] = f.getView();
                }
            }
            return shown[0] != null && TestUtil.text(home, tabId == R.id.ll_tab2 ? R.id.tv_tab_name2 : R.id.tv_tab_name3).startsWith(name);
        });
        // The shown view is either the list itself or a group whose first child is cast to
        // ListView; anything else fails with a ClassCastException.
        return (ListView) (shown[0] instanceof ListView ? shown[0] : ((android.view.ViewGroup) shown[0]).getChildAt(0));
    }

    /** Following Dave from his home: the button says 已关注 and the "正在关注…" wait closes. */
    @Test
    public void followFromHome() throws Exception {
        final NewProfileActivity home = TestUtil.start(new Intent().putExtra("userId", 4), NewProfileActivity.class).get();
        // + 关注 on the loaded home shows that alice does not follow Dave yet.
        TestUtil.waitFor(() -> TestUtil.text(home, R.id.tv_follow).equals("+ 关注"));
        TestUtil.click(home, R.id.tv_follow);
        // The wait dialog is taken right after the tap, while the follow request is under way, so
        // that it can be checked as closed afterwards.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestUtil.waitFor(() -> TestUtil.text(home, R.id.tv_follow).equals("已关注"));
        assertFalse(wait.isShowing());
    }

    /** "Message" tapped before the home has loaded opens the chat with that user. */
    @Test
    public void messageBeforeTheHomeLoads() throws Exception {
        final NewProfileActivity home;
        synchronized (server) { // the server answers only after this block
            home = TestUtil.start(new Intent().putExtra("userId", 4), NewProfileActivity.class).get();
            // The tap lands while the home's own profile request is still unanswered.
            TestUtil.click(home, R.id.tv_send_msg);
        }
        // The chat receives the user id as the String 4, although the home was started with the
        // int 4.
        assertEquals("4", TestUtil.next(home, ChatDetailsActivity.class).getStringExtra("fromUserId"));
    }

    /** Bob's home: his name and follow state, his three works, his casket (one wished commodity) and his fan Alice. */
    @Test
    public void worksCasketAndFans() throws Exception {
        final NewProfileActivity home = TestUtil.start(new Intent().putExtra("userId", 2), NewProfileActivity.class).get();
        // The works tab label reads 作品 3 with a trailing space; waiting for it together with the
        // name means Bob's profile has loaded.
        TestUtil.waitFor(() -> TestUtil.text(home, R.id.tv_user_name).equals("Bob") && TestUtil.text(home, R.id.tv_tab_name1).equals("作品 3 "));
        assertEquals("已关注", TestUtil.text(home, R.id.tv_follow));
        final ListView works = (ListView) home.findViewById(R.id.user_list);
        TestUtil.waitFor(() -> works.getAdapter().getCount() == 3);
        assertEquals("First pearl necklace", ((JewelryData) works.getAdapter().getItem(0)).getTitle());

        // The casket and fans tabs are matched by a label prefix, 匣子 1 and 粉丝 1, since each label
        // carries its count.
        final ListView casket = tab(home, R.id.ll_tab2, "匣子 1");
        TestUtil.waitFor(() -> casket.getAdapter().getCount() == 1);
        assertEquals("Jade bangle", ((JewelryWishNote) casket.getAdapter().getItem(0)).getProduct().getName());

        final ListView fans = tab(home, R.id.ll_tab3, "粉丝 1");
        TestUtil.waitFor(() -> fans.getAdapter().getCount() == 1);
        assertEquals("Alice", ((JSONObject) fans.getAdapter().getItem(0)).getString("nickname"));
    }
}
