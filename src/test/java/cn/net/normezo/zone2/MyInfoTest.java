package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.newsetting.MyInfoActivity;
import cn.net.normezo.activity.setting.NewSetNickNameActivity;
import cn.net.normezo.media.Media;
import server.NectarServer;

/** My information (second generation). */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        Zone2.logIn("alice", "alice123");
    }

    /** My name shows; a new one saved in the nickname editor shows when it returns and is on the server. */
    @Test
    public void nicknameIsChanged() throws Exception {
        MyInfoActivity info = Zone2.start(MyInfoActivity.class).get();
        assertEquals("Alice", Zone2.text(info, R.id.setting_my_info_tv_name));
        info.findViewById(R.id.setting_my_info_layout_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        final NewSetNickNameActivity nick = Robolectric.buildActivity(NewSetNickNameActivity.class, edit).setup().get();
        ((EditText) nick.findViewById(R.id.nickName)).setText("Alice 王");
        nick.findViewById(R.id.saveBtn).performClick();
        Zone2.waitFor(() -> nick.isFinishing());
        shadowOf(info).receiveResult(edit, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("Alice 王", Zone2.text(info, R.id.setting_my_info_tv_name));
        assertEquals("Alice 王", Zone2.api("user/info/0").getString("nickname"));
    }

    /** A picked avatar whose crop comes back without a picture is not uploaded; I am told so. */
    @Test
    public void avatarCropWithoutPictureIsRefused() throws Exception {
        MyInfoActivity info = Zone2.start(MyInfoActivity.class).get();
        info.findViewById(R.id.setting_my_info_layout_icon).performClick();
        ShadowActivity shadow = shadowOf(info);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        ScanImgInfo picked = new ScanImgInfo();
        picked.setImgPath(Media.picture("me.jpg"));
        ArrayList<ScanImgInfo> list = new ArrayList<ScanImgInfo>();
        list.add(picked);
        shadow.receiveResult(picker, 501, new Intent().putExtra("list", list));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", (android.os.Parcelable) null));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
    }
}
