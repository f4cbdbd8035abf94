package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.accessories.SelectBrandActivity;
import cn.net.normezo.activity.accessories.myaccessories.MyAccessoriesInfoActivity;
import server.NectarServer;

/** My accessories: picking the brand of a new accessory. */
@RunWith(RobolectricTestRunner.class)
public class AccessoriesTest {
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
    public void logIn() throws Exception {
        server.reset();
        Casket.logIn(server.port(), "alice", "alice123");
    }

    @Test
    public void selectBrand() throws Exception {
        MyAccessoriesInfoActivity info = Robolectric.buildActivity(MyAccessoriesInfoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(info);
        shadow.getNextStartedActivityForResult(); // the picture picker opened on start
        info.findViewById(R.id.my_accessories_info_bottom_bt_brand).performClick();
        ShadowActivity.IntentForResult brandPick = shadow.getNextStartedActivityForResult();
        assertEquals(SelectBrandActivity.class.getName(), brandPick.intent.getComponent().getClassName());

        final SelectBrandActivity select = Robolectric.buildActivity(SelectBrandActivity.class, brandPick.intent).setup().get();
        final ListView[] brands = new ListView[1];
        TestUtil.waitFor(() -> (brands[0] = (ListView) select.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.brand_list)).getCount() == 2);
        brands[0].performItemClick(null, 1, 0); // 御木本 (the Nectar designers' brand is on the other tab)
        assertEquals(303, shadowOf(select).getResultCode());

        shadow.receiveResult(brandPick.intent, 303, shadowOf(select).getResultIntent());
        assertEquals("御木本", ((Button) info.findViewById(R.id.my_accessories_info_bottom_bt_brand)).getText().toString());
    }
}
