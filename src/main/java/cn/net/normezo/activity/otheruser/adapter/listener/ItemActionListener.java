/*
 * Implemented by the screen that handles a profile post row's actions. Each method receives the
 * post the row shows, and onStarClick also receives the star.
 */
package cn.net.normezo.activity.otheruser.adapter.listener;

import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.Star;

/** The actions of a post row of a profile: share, praise, collect, the star it shows. */
public interface ItemActionListener {
    void onShare(JewelryData jewelryData);

    void onPraise(JewelryData jewelryData);

    void onCollect(JewelryData jewelryData);

    void onStarClick(JewelryData jewelryData, Star star);
}
