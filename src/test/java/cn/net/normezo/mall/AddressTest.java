/*
 * Robolectric tests of the shipping-address screens, run against the test server with the user
 * logged in as alice. Each test starts screens directly and moves their results between them by
 * hand. It does this with the requests each screen starts for a result, and with receiveResult.
 * Server state is checked through TestUtil.api, and list rows are read by building each row's view
 * from the adapter.
 */
package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.kankan.wheel.widget.WheelView;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.shopping.shippingaddress.NewOrEditAddressActivity;
import cn.net.normezo.activity.mall3.shopping.shippingaddress.SelOrManageAddressActivity;
import cn.net.normezo.activity.mall3.shopping.shippingaddress.SelectAreaActivity;
import cn.net.normezo.activity.mall3.shopping.shippingaddress.SetAddressInfoActivity;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.order_form.Activity_OrderFormConfirm;
import cn.net.normezo.eng.Address;

/**
 * Picking a shipping address: manage → new address (its fields filled in), saved, then chosen;
 * making a second address the default; the order form's address step.
 */
@LoggedIn("alice")
public class AddressTest extends ServerCase {
    /** Taps a field of the editor and answers its input screen with this text. */
    private static void fill(NewOrEditAddressActivity editor, int row, String text) {
        // Clicking a row starts its input screen for a result.
        editor.findViewById(row).performClick();
        // Taking the request off the queue gives the intent that the answer must be matched to.
        ShadowActivity.IntentForResult input = shadowOf(editor).getNextStartedActivityForResult();
        // Answers with RESULT_OK and the text in a "content" extra, as the input screen would.
        shadowOf(editor).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("content", text));
    }

    @Test
    public void newAddressThenPick() throws Exception {
        // Position 0 marks the first address; the user starts with one address on the server, so
        // one row is awaited.
        final SelOrManageAddressActivity picker = TestUtil.start(new Intent().putExtra("position", 0), SelOrManageAddressActivity.class).get();
        final ListView list = (ListView) picker.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 1);
        picker.getTitleView().getNextButton().performClick(); // 管理
        picker.getTitleView().getNextButton().performClick(); // 新增
        // The editor request that the second click started; its intent is kept so the editor's
        // result can later be delivered against it.
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();

        final NewOrEditAddressActivity editor = TestUtil.start(open.intent, NewOrEditAddressActivity.class).get();
        editor.findViewById(R.id.layoutCustomName).performClick();
        // Peeking checks that the name row opens SetAddressInfoActivity without taking the request
        // off the queue.
        assertEquals(SetAddressInfoActivity.class.getName(), shadowOf(editor).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Taking that request off here keeps the queue clear, so that fill then reads the request
        // that its own click makes.
        shadowOf(editor).getNextStartedActivityForResult();
        fill(editor, R.id.layoutCustomName, "Alice Office");
        editor.findViewById(R.id.btnSava).performClick(); // the other fields still blank: refused
        // The refusal shows as a please_blank_info toast, and the editor stays open.
        assertEquals(editor.getString(R.string.please_blank_info), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        fill(editor, R.id.layoutPhoneNum, "13800000011");
        // The area is given as the area picker writes it: province, city and district joined by
        // hyphens.
        fill(editor, R.id.layoutArea, "广东省-广州市-天河区");
        fill(editor, R.id.layoutDetailAddress, "体育西路 2 号");
        editor.findViewById(R.id.btnSava).performClick();
        // Saving goes through the server, so the test waits for the editor to close.
        TestUtil.waitFor(editor::isFinishing);
        // The server now holds the first address and the new one.
        assertEquals(2, TestUtil.api("mall/address/list").getJSONArray("records").length());

        Intent saved = shadowOf(editor).getResultIntent();
        // The editor's result is handed to the picker as the answer to its request, and the list
        // shows two rows straight after.
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, saved);
        assertEquals(2, TestUtil.rowCount(list));
        // Header count plus one is the second row, the new address; a tap there closes the picker
        // with that address in the "address" extra.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        assertTrue(picker.isFinishing());
        Address chosen = (Address) shadowOf(picker).getResultIntent().getSerializableExtra("address");
        assertEquals("体育西路 2 号", chosen.getAddress());
    }

    /** The area picker's answer for a city with no districts, then for a province with no cities. */
    @Test
    public void areaWithoutDistrictsOrCities() throws Exception {
        NewOrEditAddressActivity editor = TestUtil.start(new Intent(), NewOrEditAddressActivity.class).get();
        // Each choice is a province wheel index, a city wheel index and the area text expected. A
        // missing part stays empty, so the hyphens remain, for example "台湾省--".
        String[][] choices = {{"2", "2", "广东省-东莞市-"}, {"4", "0", "台湾省--"}};
        for (String[] choice : choices) {
            editor.findViewById(R.id.layoutArea).performClick();
            ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
            SelectAreaActivity picker = TestUtil.start(open.intent, SelectAreaActivity.class).get();
            ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(Integer.parseInt(choice[0]));
            ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(Integer.parseInt(choice[1]));
            // Confirming sets the picker's result, which is then given to the editor as the answer
            // to its request.
            picker.findViewById(R.id.btn_confirm).performClick();
            shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            assertEquals(choice[2], TestUtil.text(editor, R.id.tvArea));
        }
    }

    /** A picker asked to mark a position past the list (an address deleted elsewhere) shows the list. */
    @Test
    public void markedPositionPastTheList() throws Exception {
        // Adds a second address straight through the server, id 0 making a new one.
        TestUtil.api("mall/address/save", "id=0&name=Office&mobile=13800000011&province=GD&city=GZ&area=TH&address=Road+2");
        // Position 2 is past the two rows, whose positions are 0 and 1; the test passes when the
        // list still loads both rows and the loading view is hidden.
        final SelOrManageAddressActivity picker = TestUtil.start(new Intent().putExtra("position", 2), SelOrManageAddressActivity.class).get();
        final ListView list = (ListView) picker.findViewById(R.id.base_xListView);
        final View loading = picker.findViewById(R.id.view_loadinglayout);
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2 && loading.getVisibility() == View.GONE);
    }

    @Test
    public void secondAddressMadeDefault() throws Exception {
        // Two addresses on the server, with the new one second in the list.
        TestUtil.api("mall/address/save", "id=0&name=Office&mobile=13800000011&province=GD&city=GZ&area=TH&address=Road+2");
        final SelOrManageAddressActivity picker = TestUtil.start(new Intent().putExtra("position", 0), SelOrManageAddressActivity.class).get();
        final ListView list = (ListView) picker.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        picker.getTitleView().getNextButton().performClick(); // 管理
        // Builds the second row's view and taps its default button.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.bt_address_default).performClick();
        // The row view is built anew on each poll, so its default label reflects the adapter's
        // current state.
        TestUtil.waitFor(() -> list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.tv_address_default).getVisibility() == View.VISIBLE);
        // The first address loses its default label.
        assertEquals(View.GONE, list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_address_default).getVisibility());
        // The server's list must now agree with the screen.
        JSONArray addresses = TestUtil.api("mall/address/list").getJSONArray("records");
        assertEquals("Road 2", addresses.getJSONObject(0).getString("address")); // the default first
        assertEquals(true, addresses.getJSONObject(0).getBoolean("default_"));
        assertEquals(false, addresses.getJSONObject(1).getBoolean("default_"));

        // Closing every screen and opening a new picker shows the list as freshly loaded from the
        // server.
        TestUtil.closeAll();
        final SelOrManageAddressActivity reopened = TestUtil.start(new Intent().putExtra("position", 0), SelOrManageAddressActivity.class).get();
        final ListView again = (ListView) reopened.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> TestUtil.rowCount(again) == 2);
        // After the reload the new default, "Road 2", is the first row, and the old address in
        // second place has no default label.
        assertTrue(TestUtil.texts(again.getAdapter().getView(again.getHeaderViewsCount(), null, again)).contains("Road 2"));
        assertEquals(View.GONE, again.getAdapter().getView(again.getHeaderViewsCount() + 1, null, again).findViewById(R.id.tv_address_default).getVisibility());
    }

    /** The order form's address: picked from the list; backing out of the list keeps it. */
    @Test
    public void orderFormAddress() throws Exception {
        Activity_OrderFormConfirm form = TestUtil.start(Activity_OrderFormConfirm.class).get();
        form.findViewById(R.id.activity_orderformconfirm_layout_address).performClick();
        // Peeking leaves the request queued, and its intent is kept so the picker's answers can be
        // delivered to the form later.
        ShadowActivity.IntentForResult open = shadowOf(form).peekNextStartedActivityForResult();
        final SelOrManageAddressActivity picker = TestUtil.open(form, SelOrManageAddressActivity.class).get();
        final ListView list = (ListView) picker.findViewById(R.id.base_xListView);
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 1);
        // A tap on the first row, the user's one address, sets the picker's result.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TextView address = (TextView) form.findViewById(R.id.activity_orderformconfirm_tv_address);
        assertTrue(address.getText().toString().endsWith("科技园 1 号"));
        // A cancelled answer with no data, as backing out of the list gives, leaves the address
        // shown unchanged.
        shadowOf(form).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        assertTrue(address.getText().toString().endsWith("科技园 1 号"));
    }
}
