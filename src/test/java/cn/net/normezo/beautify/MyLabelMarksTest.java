/*
 * Opens the label-mark list from the beautifier's custom-label entry, deletes the user's own mark
 * through its confirmation dialog, then picks a system mark and returns it to the beautifier. The
 * list mixes section headers and label items. The two helpers read it through the adapter
 * directly, so rows need not be on screen.
 */
package cn.net.normezo.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.post.PostData;
import cn.net.normezo.casket.BeautifyImageActivity;
import cn.net.normezo.casket.MyLabelMarksActivity;

/** My label marks, opened from the beautify screen: my own mark is deleted, a system mark is picked. */
@LoggedIn("alice")
public class MyLabelMarksTest extends ServerCase {
    @Test
    public void deleteMyMarkAndPickASystemMark() throws Exception {
        ArrayList<PostData> images = new ArrayList<PostData>();
        PostData data = new PostData();
        data.img = TestUtil.picture("m1.jpg");
        images.add(data);
        BeautifyImageActivity beautify = TestUtil.start(new Intent().putExtra("IMG_LIST_", images), BeautifyImageActivity.class).get();
        beautify.findViewById(R.id.rl_beautify_mask).performClick();
        AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
        // The custom entry in the label-kind dialog, not the jewellery entry, opens the mark list
        // for result.
        kinds.getWindow().findViewById(R.id.rv_use_defined).performClick();
        ShadowActivity.IntentForResult toMarks = shadowOf(beautify).getNextStartedActivityForResult();
        assertEquals(MyLabelMarksActivity.class.getName(), toMarks.intent.getComponent().getClassName());

        final MyLabelMarksActivity marks = TestUtil.start(toMarks.intent, MyLabelMarksActivity.class).get();
        final ListView list = (ListView) marks.findViewById(R.id.lv_label);
        // 系统标签: 晒单, 今日穿搭; 我的标签: 我的最爱 (rows after the list's header)
        TestUtil.waitFor(() -> names(list).equals("[系统标签, 晒单, 今日穿搭, 我的标签, 我的最爱]"));
        row(list, "我的最爱").findViewById(R.id.iv_label_delete).performClick();
        // The delete runs only after confirmation, and the list updates only once it completes,
        // hence the wait that follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // With the only own mark gone, the 我的标签 header disappears as well.
        TestUtil.waitFor(() -> names(list).equals("[系统标签, 晒单, 今日穿搭]"));

        row(list, "晒单").findViewById(R.id.tv_label_name).performClick();
        // Picking a mark finishes with result code 304, the same code the beautifier is then
        // handed.
        assertEquals(304, shadowOf(marks).getResultCode());
        shadowOf(beautify).receiveResult(toMarks.intent, 304, shadowOf(marks).getResultIntent());
        assertEquals(2, ((android.view.ViewGroup) beautify.findViewById(R.id.fl_view_container)).getChildCount());
        // The flag is true because 晒单 sits under the system section.
        assertTrue(shadowOf(marks).getResultIntent().getBooleanExtra("label_name_is_sys", false));
    }

    /**
     * Section headers come from the adapter as plain strings and labels as LabelItem; anything
     * else is skipped. The printed list therefore shows headers and label names in adapter order.
     */
    private static String names(ListView list) {
        ArrayList<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof String) out.add((String) o);
            else if (o instanceof cn.net.normezo.casket.entity.LabelItem) out.add(((cn.net.normezo.casket.entity.LabelItem) o).getCnName());
        }
        return out.toString();
    }

    /**
     * Builds each row fresh with getView(i, null, list) and returns the first whose name text
     * matches. Header rows may lack the name view, hence the null check. Fails the test if no row
     * matches.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) v.findViewById(R.id.tv_label_name);
            if (t != null && name.equals(t.getText().toString())) return v;
        }
        throw new AssertionError("no row " + name);
    }
}
