/*
 * Starts the topic-mark chooser allowing three marks. It picks the hot mark 手镯, then opens the
 * search screen for a result and picks a searched jewellery name. That result is fed back into the
 * chooser by hand. Pressing OK must return both marks in order and store them as history marks.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.topic.NewLabelMarksActivity;
import cn.net.normezo.activity.topic.SearchLabelMarksActivity;
import cn.net.normezo.eng.topic.TopicMark;

/** Topic marks of a new post: a hot mark, a searched jewellery name, OK returns both (and keeps them as history). */
public class LabelMarksTest extends ServerCase {
    @Test
    public void choosesHotAndSearchedMarks() throws Exception {
        // leave_tag_num is the number of marks still allowed. Only two are chosen here, so the
        // limit is never reached.
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewLabelMarksActivity.class).putExtra("leave_tag_num", 3);
        NewLabelMarksActivity a = TestUtil.start(start, NewLabelMarksActivity.class).get();
        final View hot = a.findViewById(R.id.lgv_hot);
        TestUtil.waitFor(() -> TestUtil.viewWithText(hot, "手镯") != null);
        ((View) TestUtil.viewWithText(hot, "手镯").getParent()).performClick();
        assertNotNull(TestUtil.viewWithText(a.findViewById(R.id.lgv_select), "手镯"));

        a.findViewById(R.id.et_search).performClick();
        // The search screen is only recorded by the shadow. The test starts it from the captured
        // intent and delivers its result back by hand.
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SearchLabelMarksActivity.class.getName(), search.getComponent().getClassName());
        SearchLabelMarksActivity s = TestUtil.start(search, SearchLabelMarksActivity.class).get();
        ((EditText) s.findViewById(R.id.et_search)).setText("珍珠");
        final ListView results = (ListView) s.findViewById(R.id.lv_search_label);
        // The first row offers the typed text as a custom mark. Header count plus 1 picks the
        // second row, Akoya 珍珠项链.
        TestUtil.waitFor(() -> TestUtil.rows(results).equals("珍珠（自定义）|Akoya 珍珠项链|淡水珍珠耳环"));
        results.performItemClick(null, results.getHeaderViewsCount() + 1, 0);
        assertEquals(210, shadowOf(s).getResultCode());
        // receiveResult needs the same intent the search was started with, so the result is
        // matched to that request.
        shadowOf(a).receiveResult(search, 210, shadowOf(s).getResultIntent());
        assertNotNull(TestUtil.viewWithText(a.findViewById(R.id.lgv_select), "Akoya 珍珠项链"));

        a.findViewById(R.id.next).performClick();
        assertEquals(211, shadowOf(a).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<TopicMark> marks = (ArrayList<TopicMark>) shadowOf(a).getResultIntent().getSerializableExtra("label_list");
        assertEquals("手镯", marks.get(0).getMarkName());
        // The hot mark comes first and is checked by name; the searched one is checked by its
        // server mark id, 3.
        assertEquals(3, marks.get(1).getMarkId());
        // Both chosen marks are kept as history. The count of 2 relies on the history starting
        // empty.
        assertEquals(2, cn.net.normezo.model.AppModel.INSTANCE.casketModel().getHistoryMarks().size());
    }
}
