/*
 * Opens the wish list of user 1 and checks the count label and that the newest wish comes first.
 * It then clicks that wish and checks that the product page is started with product id 12.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelrycasket.ProductDetailActivity;
import cn.net.normezo.activity.jewelrycasket.WishNoteActivity;
import cn.net.normezo.eng.JewelryWishNote;

/** A user's wish list: newest wish first, and a wish opens its product. */
@LoggedIn("alice")
public class WishNoteTest extends ServerCase {
    @Test
    public void listAndOpen() throws Exception {
        final WishNoteActivity wishes = TestUtil.start(new Intent().putExtra("userId", 1), WishNoteActivity.class).get();
        final ListView list = (ListView) wishes.findViewById(R.id.pullListView);
        // Two wishes need more than two adapter entries, because position 0 is not a wish and the
        // newest one sits at position 1.
        TestUtil.waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("2", ((TextView) wishes.findViewById(R.id.wishCount)).getText().toString());
        JewelryWishNote newest = (JewelryWishNote) list.getAdapter().getItem(1);
        assertEquals("Jade pendant", newest.getProduct().getName());

        // Clicking position 1 starts the product detail for that wish; TestUtil.next returns the
        // started intent.
        list.performItemClick(null, 1, 0);
        assertEquals(12, TestUtil.next(wishes, ProductDetailActivity.class).getIntExtra("productId", 0));
    }
}
