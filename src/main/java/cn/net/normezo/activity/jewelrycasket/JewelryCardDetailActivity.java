/*
 * Turns the text id extra into the integer jewelryId extra, then runs the card screen's own
 * onCreate.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.os.Bundle;

/**
 * A jewellery card opened from a casket's card list (its id as text, in "id"): the card's detail
 * screen, JewelryCardNewActivity.
 */
public class JewelryCardDetailActivity extends JewelryCardNewActivity {
    /** The "scene" of a card opened from a casket. */
    public static final int SCENE_CASKET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate. parseInt throws when the id is missing or not numeric.
        getIntent().putExtra("jewelryId", Integer.parseInt(getIntent().getStringExtra("id")));
        super.onCreate(savedInstanceState);
    }
}
