/*
 * Tests the new-accessory screen: choosing a brand through the brand selector, carrying a picture
 * chosen in the picker into the post screen, and refusing a malformed price. The screen starts a
 * picture picker for result as soon as it opens, so each test must deal with that pending request
 * before looking at later ones.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.accessories.SelectBrandActivity;
import cn.net.normezo.activity.accessories.myaccessories.MyAccessoriesInfoActivity;
import cn.net.normezo.activity.accessories.myaccessories.PostMyAccessoriesActivity;
import cn.net.normezo.activity.album.entity.ScanImgInfo;

/** My accessories: the photo and the brand of a new accessory. */
@LoggedIn("alice")
public class AccessoriesTest extends ServerCase {
    @Test
    public void selectBrand() throws Exception {
        MyAccessoriesInfoActivity info = TestUtil.start(MyAccessoriesInfoActivity.class).get();
        ShadowActivity shadow = shadowOf(info);
        // Drains the picker request so the next call returns the brand request; without it, the
        // brand assertion would see the picker instead.
        shadow.getNextStartedActivityForResult(); // the picture picker opened on start
        info.findViewById(R.id.my_accessories_info_bottom_bt_brand).performClick();
        ShadowActivity.IntentForResult brandPick = shadow.getNextStartedActivityForResult();
        assertEquals(SelectBrandActivity.class.getName(), brandPick.intent.getComponent().getClassName());

        final SelectBrandActivity select = TestUtil.start(brandPick.intent, SelectBrandActivity.class).get();
        final ListView[] brands = new ListView[1];
        // The brand list lives in the selector's first fragment and loads asynchronously. The
        // one-slot array lets the lambda keep the found list for the click below.
        TestUtil.waitFor(() -> (brands[0] = (ListView) select.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.brand_list)).getCount() == 2);
        // Position 1 is the second brand row; result code 303 carries that brand back.
        brands[0].performItemClick(null, 1, 0); // 御木本 (the Nectar designers' brand is on the other tab)
        assertEquals(303, shadowOf(select).getResultCode());

        // Delivering the result under the original brand request updates the brand button's text.
        shadow.receiveResult(brandPick.intent, 303, shadowOf(select).getResultIntent());
        assertEquals("御木本", ((Button) info.findViewById(R.id.my_accessories_info_bottom_bt_brand)).getText().toString());
    }

    /** The picture chosen in the picker that the screen opens is the accessory's photo, handed on to the post screen. */
    @Test
    public void pickedPictureIsThePhotoOfThePost() throws Exception {
        MyAccessoriesInfoActivity info = TestUtil.start(MyAccessoriesInfoActivity.class).get();
        Intent toPicker = shadowOf(info).getNextStartedActivityForResult().intent;
        // The picker class is read from the screen's own intent, so the test follows whichever
        // picker the screen starts. setup() runs that picker until it opens the album.
        Activity picker = Robolectric.buildActivity(Class.forName(toPicker.getComponent().getClassName()).asSubclass(Activity.class), toPicker)
                .setup().get();
        Intent toAlbum = shadowOf(picker).getNextStartedActivityForResult().intent; // the album: one picture chosen there
        ScanImgInfo picked = new ScanImgInfo();
        picked.setImgPath("/sdcard/DCIM/studs.jpg");
        // 501 is the album's result code; the list holds one ScanImgInfo with the chosen path.
        shadowOf(picker).receiveResult(toAlbum, 501, new Intent().putExtra("list", new ArrayList<ScanImgInfo>(Collections.singletonList(picked))));
        // The picker's own result code and data are forwarded unchanged, as the system would do
        // when the picker finishes.
        shadowOf(info).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((Button) info.findViewById(R.id.my_accessories_info_bottom_bt_brand)).setText("御木本"); // brand, material and price given
        ((Button) info.findViewById(R.id.my_accessories_info_bottom_bt_material)).setText("珍珠");
        ((EditText) info.findViewById(R.id.add_accessoriescontent_bottom_money_layout_et)).setText("860");
        // Brand and material are set straight on their buttons, and the screen accepts them when
        // next is pressed. The price still goes through its ok button.
        info.findViewById(R.id.add_accessoriescontent_bottom_money_layout_bt_ok).performClick();
        info.findViewById(R.id.next).performClick();
        assertEquals("/sdcard/DCIM/studs.jpg", TestUtil.next(info, PostMyAccessoriesActivity.class).getStringExtra("uri"));
    }

    /** A price that is not a number (only a decimal point) is refused with a message; the price stays unset. */
    @Test
    public void aPriceThatIsNotANumberIsRefused() throws Exception {
        MyAccessoriesInfoActivity info = TestUtil.start(MyAccessoriesInfoActivity.class).get();
        info.findViewById(R.id.my_accessories_info_bottom_bt_money).performClick();
        ((EditText) info.findViewById(R.id.add_accessoriescontent_bottom_money_layout_et)).setText(".");
        info.findViewById(R.id.add_accessoriescontent_bottom_money_layout_bt_ok).performClick();
        assertEquals("价格格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("价格", ((Button) info.findViewById(R.id.my_accessories_info_bottom_bt_money)).getText().toString());
    }
}
