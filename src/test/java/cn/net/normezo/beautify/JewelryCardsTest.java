/*
 * Walks a user's jewellery-card list and card detail against the test server. The list test opens
 * the list filtered by brand and builds a card through the picture, brand, material and price
 * pickers, with one refused submit. It then posts the card and waits for the list to reload with
 * both cards before opening the older one. The detail tests check wishing, praising and replying,
 * including an empty reply and the send button's state afterwards. Each picker is answered by
 * taking the activity's pending request and delivering a result code and extras to it by hand.
 */
package cn.net.normezo.beautify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.activity.accessories.myaccessories.PostMyAccessoriesActivity;
import cn.net.normezo.activity.jewelrycasket.JewelryCardDetailActivity;
import cn.net.normezo.activity.jewelrycasket.JewelryCardListActivity;
import cn.net.normezo.activity.jewelrycasket.MyJewelryCardActivity;
import cn.net.normezo.eng.JewelryCard;
import cn.net.normezo.ui.pullload.NectarListView;

/** My jewellery cards: a new card made from the card list (once with a field left empty), the list loaded again (with the cards' pictures), a card opened, wished and answered. */
@LoggedIn("alice")
public class JewelryCardsTest extends ServerCase {
    /**
     * Joins card titles with "|", skipping the header and footer rows so only adapter data is
     * read. An empty list yields an empty string, which the waits treat as not loaded yet.
     */
    private static String titles(ListView list) {

        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sb.append(sb.length() > 0 ? "|" : "").append(((JewelryCard) list.getAdapter().getItem(i)).getTitle());
        }
        return sb.toString();
    }

    /** Alice's cards of brand 花蜜原创 (seed: "My jade bangle"). */
    private static ActivityController<JewelryCardListActivity> openCasket() throws Exception {
        // The list is filtered by the index key and value passed in; the brand value also becomes
        // the screen title, which is checked below.
        ActivityController<JewelryCardListActivity> c = TestUtil.start(new Intent()
                .putExtra("userId", 1).putExtra("indexKey", "brandName").putExtra("indexValue", "花蜜原创"), JewelryCardListActivity.class);
        final ListView list = ((NectarListView) c.get().findViewById(R.id.view_listview)).getListView();
        // Returns only once the seed card has loaded, so callers start from a known single-card
        // list.
        TestUtil.waitFor(() -> titles(list).equals("My jade bangle"));
        return c;
    }

    @Test
    public void makeListAndOpenCards() throws Exception {
        ActivityController<JewelryCardListActivity> casket = openCasket();
        JewelryCardListActivity a = casket.get();
        final ListView list = ((NectarListView) a.findViewById(R.id.view_listview)).getListView();
        assertEquals("花蜜原创", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());

        a.findViewById(R.id.btnJewelry).performClick(); // a new card: picture, brand, material, price
        MyJewelryCardActivity card = TestUtil.open(a, MyJewelryCardActivity.class).get();
        // The card screen opens the picture picker for result on start; the picker's reply uses
        // code 208 with the chosen paths under selectedImages.
        ShadowActivity.IntentForResult picker = shadowOf(card).getNextStartedActivityForResult();
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(TestUtil.picture("bangle.jpg"));
        shadowOf(card).receiveResult(picker.intent, 208, new Intent().putStringArrayListExtra("selectedImages", pictures));
        card.findViewById(R.id.my_accessories_info_bottom_bt_brand).performClick();
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, 303,
                new Intent().putExtra("brand_name_type", "花蜜原创").putExtra("label_id", 33));
        // A submit after picture and brand but before material must be refused with a toast.
        card.findViewById(R.id.next).performClick(); // no material yet
        assertEquals("材质不能为空", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.my_accessories_info_bottom_bt_material).performClick();
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, 304,
                new Intent().putExtra("count", "1").putExtra("material", "翡翠"));
        card.findViewById(R.id.my_accessories_info_bottom_bt_money).performClick();
        ((EditText) card.findViewById(R.id.add_accessoriescontent_bottom_money_layout_et)).setText("1200");
        card.findViewById(R.id.add_accessoriescontent_bottom_money_layout_bt_ok).performClick();
        card.findViewById(R.id.next).performClick();

        // The second submit succeeds and opens the post screen for result. That pending intent is
        // kept so its outcome can be handed back to the card screen.
        ShadowActivity.IntentForResult next = shadowOf(card).getNextStartedActivityForResult(); // its type, title and story
        final PostMyAccessoriesActivity post = TestUtil.start(next.intent, PostMyAccessoriesActivity.class).get();
        final View progress = post.findViewById(R.id.post_my_accessories_tv_img_progress);
        // The picture uploads when the post screen opens. Waiting until the progress view hides
        // keeps the submit from running before the upload is done.
        TestUtil.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        post.findViewById(R.id.post_acc_layout_to_type).performClick();
        // The type picker answers with code 205 and a jewellery id.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, 205, new Intent().putExtra("jewellery_id", 51));
        ((EditText) post.findViewById(R.id.post_my_accessories_et_title)).setText("Jade ring bangle");
        ((EditText) post.findViewById(R.id.post_my_accessories_et_desc)).setText("From my grandmother.");
        post.findViewById(R.id.next).performClick();
        TestUtil.waitFor(() -> post.isFinishing());
        // Result 200 from the post screen is what makes the card screen finish, as the next line
        // checks.
        shadowOf(card).receiveResult(next.intent, 200, new Intent());
        assertEquals(true, card.isFinishing());

        // The new card comes first and the seed second: the newest card sits at the top.
        TestUtil.waitFor(() -> titles(list).equals("Jade ring bangle|My jade bangle")); // the list loads again by itself
        casket.pause().resume(); // back on the list
        // Positions include the list's header, so position 1 is the newest card and position 2,
        // clicked below, is the seed. The row is built fresh from the adapter with no recycled
        // view.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("共2件首饰", ((TextView) row.findViewById(R.id.tv_card_count)).getText().toString());
        TestUtil.waitFor(() -> TestUtil.shows((ImageView) row.findViewById(R.id.iv_card_img), 40, 30)); // bangle.jpg

        // performItemClick with a null view still reaches the list's item listener, which starts
        // the detail screen for that card.
        list.performItemClick(null, 2, 0); // the seed's card
        Intent open = TestUtil.next(a, JewelryCardDetailActivity.class);
        JewelryCardDetailActivity detail = TestUtil.start(open, JewelryCardDetailActivity.class).get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_card_title);
        TestUtil.waitFor(() -> "My jade bangle".equals(title.getText().toString()));
        assertEquals("Worn every day.", ((TextView) detail.findViewById(R.id.tv_card_story)).getText().toString());
        TestUtil.waitFor(() -> TestUtil.shows((ImageView) detail.findViewById(R.id.iv_card_img), 64, 64)); // the seed's picture
    }

    @Test
    public void wishAndAnswerACard() throws Exception {
        // A second user logs in, so the card being wished and praised belongs to someone else.
        TestUtil.logIn("bob", "bob12345");
        final JewelryCardDetailActivity detail = TestUtil.start(new Intent().putExtra("id", "71"), JewelryCardDetailActivity.class).get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_card_title);
        TestUtil.waitFor(() -> "My jade bangle".equals(title.getText().toString()));

        final Button wish = (Button) detail.findViewById(R.id.btn_wish);
        wish.performClick();
        // The wish button hides once the wish is stored; that is the sign the request has
        // completed.
        TestUtil.waitFor(() -> wish.getVisibility() == View.GONE);
        assertEquals("已加入心愿单", ShadowToast.getTextOfLatestToast());
        final Button praise = (Button) detail.findViewById(R.id.btn_praise);
        praise.performClick();
        // Praising rewrites the button's own text with the new count, 1 after this single praise.
        TestUtil.waitFor(() -> "1".equals(praise.getText().toString()));

        detail.findViewById(R.id.btn_send).performClick(); // nothing written
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_content)).setText("Lovely colour");
        detail.findViewById(R.id.btn_send).performClick();
        final ListView replies = (ListView) detail.findViewById(R.id.lv_jewelry_comment);
        TestUtil.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new reply appears in the list, and the input is cleared for the next one.
        assertEquals(1, TestUtil.rowCount(replies));
        assertEquals("", ((EditText) detail.findViewById(R.id.et_content)).getText().toString());
    }

    /** Once a reply is sent the send button shows again, so the next reply can be written and sent. */
    @Test
    public void sendButtonComesBackAfterAReply() throws Exception {
        final JewelryCardDetailActivity detail = TestUtil.start(new Intent().putExtra("id", "71"), JewelryCardDetailActivity.class).get();
        ((EditText) detail.findViewById(R.id.et_content)).setText("Lovely colour");
        detail.findViewById(R.id.btn_send).performClick();
        TestUtil.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful reply the send button must be visible again and the loading indicator
        // gone; otherwise no second reply could be sent.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pb_loading_).getVisibility());
    }
}
