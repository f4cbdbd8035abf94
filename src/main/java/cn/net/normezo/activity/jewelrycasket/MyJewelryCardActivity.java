package cn.net.normezo.activity.jewelrycasket;

import cn.net.normezo.activity.accessories.myaccessories.MyAccessoriesInfoActivity;

/**
 * A new jewellery card of my casket (the card list's button): the picture, brand, material and
 * price of my accessory, then its type, title and story (PostMyAccessoriesActivity).
 */
public class MyJewelryCardActivity extends MyAccessoriesInfoActivity {
}
