/*
 * Checks routes between screens as alice: each step starts a screen or calls its callback and then
 * checks which screen comes next. Screens that start another for a result are replayed by hand.
 * The recorded intent is read back, and a result is delivered to the caller. The coupon step also
 * checks the server's coupon list, where a collected coupon is added at the end.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.accessories.myaccessories.MyAccessoriesInfoActivity;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.collocation.CollocationDetailActivity;
import cn.net.normezo.activity.jewelry.storehouse.JewelryStoreHouseActivity;
import cn.net.normezo.activity.mall3.coupon.CouponCenterActivity;
import cn.net.normezo.activity.mall3.coupon.MyCouponActivity;
import cn.net.normezo.activity.post.CollocationQuestionActivity;

/** The router's screens that their callers open: a question's detail, the coupon centre, a jewellery submission. */
@LoggedIn("alice")
public class RoutesTest extends ServerCase {
    @Test
    public void eachRouteOpensItsScreen() throws Exception {
        // an asked question (the seed's 901) opens with its answer
        CollocationQuestionActivity ask = TestUtil.start(CollocationQuestionActivity.class).get();
        // Calls the post-success callback directly with the seed's question 901 instead of
        // posting, and the callback opens the question's detail.
        ask.onCreateCollocationPostSuc(901);
        final CollocationDetailActivity question = TestUtil.open(ask, CollocationDetailActivity.class).get();
        final ListView answers = (ListView) question.findViewById(R.id.collocation_detail_answers);
        // The seed's question has one answer.
        TestUtil.waitFor(() -> answers.getAdapter().getCount() == 1);
        assertTrue(((TextView) question.findViewById(R.id.collocation_detail_question)).getText().toString()
                .contains("这条珍珠项链配什么颜色的衣服好看？"));

        // My coupons -> the centre: the offered coupon is collected and leaves the offers
        MyCouponActivity mine = TestUtil.start(MyCouponActivity.class).get();
        ((ViewGroup) mine.findViewById(R.id.rlayout)).getChildAt(0).performClick();
        // The first child of rlayout is what leads from my coupons to the coupon centre.
        final CouponCenterActivity centre = TestUtil.open(mine, CouponCenterActivity.class).get();
        final ListView offers = (ListView) centre.findViewById(R.id.coupon_center_list);
        TestUtil.waitFor(() -> offers.getAdapter().getCount() == 1);
        // Tapping the one offer collects it.
        offers.performItemClick(null, 0, 0);
        TestUtil.waitFor(() -> offers.getAdapter().getCount() == 0);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        JSONArray coupons = TestUtil.api("mall/coupon/list").getJSONArray("records");
        // The collected coupon is the last one in my coupons.
        assertEquals("JADE30", coupons.getJSONObject(coupons.length() - 1).getString("num"));

        // the storehouse's "submit": the picked picture goes on to the jewellery's details
        Activity house = TestUtil.start(JewelryStoreHouseActivity.class).get();
        house.findViewById(R.id.next).performClick();
        // The submit button starts a picker for a result; only its intent is needed to answer it.
        ShadowActivity.IntentForResult pick = shadowOf(house).getNextStartedActivityForResult();
        // The picked image carries only its path.
        ScanImgInfo picked = new ScanImgInfo();
        picked.setImgPath("/sdcard/DCIM/ring.jpg");
        ArrayList<ScanImgInfo> list = new ArrayList<>();
        list.add(picked);
        // Replies as the picker would, with fromType 5 and the list of picked images.
        shadowOf(house).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("fromType", 5).putExtra("list", list));
        ShadowActivity.IntentForResult submit = shadowOf(house).getNextStartedActivityForResult();
        assertEquals(MyAccessoriesInfoActivity.class.getName(), submit.intent.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/ring.jpg", submit.intent.getStringExtra("uri"));
        // The storehouse then starts the details screen for a result with request code 302,
        // passing the image's path as "uri".
        assertEquals(302, submit.requestCode);
    }
}
