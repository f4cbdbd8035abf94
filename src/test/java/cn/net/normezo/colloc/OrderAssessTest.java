/*
 * Follows a received order. The detail screen for order 601, once it shows the received state,
 * leads to the commodity evaluation list and to customer service. Evaluation spans three screens:
 * the assess list starts the content screen for a result, and the content screen sends the rating
 * and text and finishes OK. Its result intent is then handed back to the assess list, which marks
 * the row evaluated, and the server lists the text as the newest review of commodity 12.
 * receivedOrder() is the shared starting point for both order tests.
 */
package cn.net.normezo.colloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall2.CustomerServiceActivity;
import cn.net.normezo.activity.mall2.comment.CommodityCommentListActivity;
import cn.net.normezo.activity.mall3.myorder.merchandise.AssessContentActivity;
import cn.net.normezo.activity.mall3.myorder.merchandise.MerchandiseAssessActivity;
import cn.net.normezo.activity.mall3.myorder.order_management_item.activity.OrderFromContetn_Activity;
import cn.net.normezo.ui.pullload.NectarListView;

/** A received order: evaluating its commodity (which becomes a review of it), and customer service. */
@LoggedIn("alice")
public class OrderAssessTest extends ServerCase {
    private OrderFromContetn_Activity receivedOrder() throws Exception {

        // The order loads asynchronously; waiting on the logistics header keeps the order's
        // buttons from being used before its data is on screen.
        final OrderFromContetn_Activity detail = TestUtil.start(new Intent().putExtra("orderId", 601), OrderFromContetn_Activity.class).get();
        TestUtil.waitFor(() -> "已签收".equals(((TextView) detail.findViewById(R.id.orderfrom_header_wlinfo)).getText().toString()));
        return detail;
    }

    @Test
    public void evaluateCommodity() throws Exception {
        OrderFromContetn_Activity detail = receivedOrder();
        detail.findViewById(R.id.order_management_item_bt_merchandise).performClick();
        final MerchandiseAssessActivity assess = TestUtil.open(detail, MerchandiseAssessActivity.class).get();
        // The list is read from the activity's xListView field rather than found by view id.
        final ListView list = assess.xListView;
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        // peek leaves the start recorded so TestUtil.open can still take it, and the intent is
        // kept for handing back the result.
        Intent next = shadowOf(assess).peekNextStartedActivityForResult().intent;
        AssessContentActivity content = TestUtil.open(assess, AssessContentActivity.class).get();
        ((RatingBar) content.findViewById(R.id.assess_content_roomRatingBar)).setRating(4);
        ((EditText) content.findViewById(R.id.assess_content_et_text)).setText("Nice jade");
        content.findViewById(R.id.assess_content_bt_ok).performClick();
        TestUtil.waitFor(content::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(content).getResultCode());

        // The content screen's own result intent is passed back as is, so the assess list sees
        // exactly what the content screen set.
        shadowOf(assess).receiveResult(next, Activity.RESULT_OK, shadowOf(content).getResultIntent());
        // Rendering the row again picks up the state set by the result.
        TextView state = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.adapter_assess_item_state);
        assertEquals("已评价", state.getText().toString());
        JSONObject reviews = TestUtil.api("mall/commodity/comments/12/1", "");
        // Record 0 is the newest review, the one just sent.
        assertEquals("Nice jade", reviews.getJSONArray("records").getJSONObject(0).getString("comment"));
    }

    /** All reviews of a commodity, the seed's one with its rating. */
    @Test
    public void commodityComments() throws Exception {
        CommodityCommentListActivity comments = TestUtil.start(new Intent().putExtra("commodityId", 12), CommodityCommentListActivity.class).get();
        final ListView list = (ListView) ((NectarListView) comments.findViewById(R.id.view_listview)).getListView();
        // The seeded commodity has exactly one review.
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Lovely carving, fast delivery.", ((TextView) row.findViewById(R.id.tv_comment_)).getText().toString());
        // Ratings are floats, so the comparison uses a 0.01 tolerance.
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.commodity_evaluate_roomRatingBar)).getRating(), 0.01);
    }

    @Test
    public void customerService() throws Exception {
        OrderFromContetn_Activity detail = receivedOrder();
        detail.findViewById(R.id.order_btn_customerService).performClick();
        CustomerServiceActivity service = TestUtil.open(detail, CustomerServiceActivity.class).get();
        service.findViewById(R.id.after_sale_call).performClick();
        // The call button adds a second fragment whose arguments carry the phone number; only a
        // non-empty number is checked.
        TestUtil.waitFor(() -> service.getSupportFragmentManager().getFragments().size() > 1);
        assertTrue(service.getSupportFragmentManager().getFragments().get(1).getArguments().getString("phoneNumber").length() > 0);
    }
}
