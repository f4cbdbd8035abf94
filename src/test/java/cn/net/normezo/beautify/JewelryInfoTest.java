/*
 * Opens a library piece by jewellery id and checks that the loaded details, two related posts, the
 * wish toggle and the shop button all match the test server's data. The wish is checked twice: on
 * screen through the button text and toast, and on the server by reading the piece's wants count
 * back through the API.
 */
package cn.net.normezo.beautify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelry.storehouse.JewelryInfoNewActivity;
import cn.net.normezo.activity.jewelry.storehouse.MallWebViewActivity;

/** A piece of the jewellery library (as the jewellery search opens it): its details, posts, the wish note and the shop selling it. */
@LoggedIn("alice")
public class JewelryInfoTest extends ServerCase {
    @Test
    public void detailsAndWishNote() throws Exception {
        final JewelryInfoNewActivity a = TestUtil.start(new Intent().putExtra("jewellery_id", 1), JewelryInfoNewActivity.class).get();
        final TextView price = (TextView) a.findViewById(R.id.tv_jewelry_price);
        final ViewGroup posts = (ViewGroup) a.findViewById(R.id.ll_relevant_posts);
        // The price and the post list load separately, so the wait covers both before anything
        // else is read.
        TestUtil.waitFor(() -> "参考价：3800".equals(price.getText().toString()) && posts.getChildCount() == 2);
        assertEquals("翡翠手镯", ((TextView) a.findViewById(R.id.tv_jewelry_title)).getText().toString());
        assertEquals("品牌：花蜜原创", ((TextView) a.findViewById(R.id.tv_jewelry_brand)).getText().toString());
        assertEquals("Jade bangle sizing", ((TextView) posts.getChildAt(0)).getText().toString());

        final TextView wish = (TextView) a.findViewById(R.id.tv_bottom_wish);
        assertEquals("加入心愿单", wish.getText().toString());
        wish.performClick();
        TestUtil.waitFor(() -> "已在心愿单".equals(wish.getText().toString()));
        assertEquals("已加入心愿单", ShadowToast.getTextOfLatestToast());
        // The shop button does not hand off to a browser; it starts an in-app web page with the
        // item address in the URL extra.
        a.findViewById(R.id.tv_bottom_platform).performClick(); // 去天猫购买: the shop's page in the app
        Intent shop = TestUtil.next(a, MallWebViewActivity.class);
        assertEquals("https://detail.tmall.com/item.htm?id=1", shop.getStringExtra("URL"));
        TestUtil.start(shop, MallWebViewActivity.class);
        // Reads the piece straight from the server, so a count of 13 confirms the wish was stored
        // and not only shown.
        assertEquals(13, TestUtil.api("jewelry/info/1")
                .getJSONObject("jewelry").getInt("wants"));
    }
}
