/*
 * Builds one explicit Intent per screen of the app, attaches the extra keys that screen is handed,
 * and starts it. Methods taking a Context go through start, which adds FLAG_ACTIVITY_NEW_TASK only
 * when the context is not an Activity. Methods that need an answer take an Activity or a support
 * Fragment and call startActivityForResult with a fixed or caller-given request code, and several
 * fixed codes are shared between pickers. Many public methods only forward to another one, so
 * several names reach one screen with the same extras. A few start nothing: toAddCoupon and
 * backToPrevious only set the caller's result, and openImageCrop hands a result straight to the
 * fragment.
 */
package cn.net.normezo.navigation;

import android.content.Context;
import android.content.Intent;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.activity.jewelryexpert.ApplyMasterActivity;
import cn.net.normezo.activity.jewelryexpert.PostApplyMasterActivity;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.login.NectarLoginActivity;
import cn.net.normezo.activity.reg.CheckSignForRegActivity;
import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.activity.reg.RegActivity;
import cn.net.normezo.activity.resetpassword.CheckSignForResetPwdActivity;
import cn.net.normezo.activity.resetpassword.DoResetPwdActivity;

/**
 * Opens the screens of the app, each with the extras the screen reads (the one router that the
 * callers of share.Navigator, navigator.Navigator, nav.Navigator and navigation.ActivityNavigator
 * use too).
 */
public class Navigator {

    /**
     * Key under which the checked code reaches RegActivity and DoResetPwdActivity, while the phone
     * travels under GetSignActivity.EXTRA_PHONE; both registration and reset use these same two
     * keys.
     */
    private static final String EXTRA_SIGN = "cn.net.normezo.reg.extra.sign";

    /**
     * Starting an activity from a non-Activity context such as an Application without
     * FLAG_ACTIVITY_NEW_TASK makes startActivity throw, so the flag is added only then; from an
     * Activity the new screen joins the caller's task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The main screen, on its first tab. */
    public static void toMain(Context context) {
        // The "target" value "main" picks the first tab; exitPosting returns to the same screen
        // without sending this extra.
        start(context, new Intent(context, ActivityMain.class).putExtra("target", "main"));
    }

    /** The login entry (third-party sign-in, user name login, registration). */
    public static void toLogin(Context context) {
        // toLogin, openLogin and startLoginActivity all reach LoginActivity, while startLogin goes
        // to NectarLoginActivity instead.
        start(context, new Intent(context, LoginActivity.class));
    }

    /** The user name + password login. */
    public static void startLogin(Context context) {
        start(context, new Intent(context, NectarLoginActivity.class));
    }

    /** Registration, last step: the password for the checked phone and code. */
    public static void startRegister(Context context, String phone, String sign) {
        // Same two extras as startDoResetPwd; only the target screen differs.
        start(context, new Intent(context, RegActivity.class)
                .putExtra(GetSignActivity.EXTRA_PHONE, phone).putExtra(EXTRA_SIGN, sign));
    }

    /**
     * Carries only the phone; the code extra appears first in startRegister.
     */
    public static void startCheckSignForReg(Context context, String phone) {
        start(context, new Intent(context, CheckSignForRegActivity.class).putExtra(GetSignActivity.EXTRA_PHONE, phone));
    }

    /** Password reset, last step: the new password for the checked phone and code. */
    public static void startDoResetPwd(Context context, String phone, String sign) {
        start(context, new Intent(context, DoResetPwdActivity.class)
                .putExtra(GetSignActivity.EXTRA_PHONE, phone).putExtra(EXTRA_SIGN, sign));
    }

    /**
     * Carries only the phone; the code extra appears first in startDoResetPwd.
     */
    public static void startCheckSignForResetPwd(Context context, String phone) {
        start(context, new Intent(context, CheckSignForResetPwdActivity.class).putExtra(GetSignActivity.EXTRA_PHONE, phone));
    }

    /** The image picker (recent pictures first); fromType 1 and 5 choose up to 6 - yetSelect pictures. */
    public static void toImageSelector(android.app.Activity activity, int yetSelect, int fromType, int requestCode) {
        // yetSelect counts the pictures already chosen. For example, with fromType 1 or 5, a
        // caller holding 2 pictures passes 2 and can add 6 - 2 = 4 more.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.album.NewAlbumRecentListActivity.class)
                .putExtra("yetSelect", yetSelect).putExtra("fromType", fromType), requestCode);
    }

    /** The picture folders of the image picker. */
    public static void toAlbumFolder(android.app.Activity activity, int yetSelect, int fromType) {
        // Request code 301 is fixed here and in toAlbumList and toBeautifyPreview, so a caller
        // that opens several of them gets the same request code back from each.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.album.NewAlbumFolderActivity.class)
                .putExtra("yetSelect", yetSelect).putExtra("fromType", fromType), 301);
    }

    /** The pictures of one folder of the image picker. */
    public static void toAlbumList(android.app.Activity activity, int yetSelect, String folderId, String folderName, int fromType) {
        // The folder is named by both its id and its display name; the request code is the same
        // fixed 301 as toAlbumFolder.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.album.NewAlbumListActivity.class)
                .putExtra("yetSelect", yetSelect).putExtra("folder_id", folderId).putExtra("folder_name", folderName)
                .putExtra("fromType", fromType), 301);
    }

    /** The camera, saving the photo to path. */
    public static void toCamera(android.app.Activity activity, String path, int requestCode) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the photo is written to the file at path rather than returned in
        // the result, so the caller reads it from path once requestCode comes back.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(new java.io.File(path)));
        activity.startActivityForResult(intent, requestCode);
    }

    /** The entry screen of the master (达人) application. */
    public static void toApplyMaster(Context context) {
        start(context, new Intent(context, ApplyMasterActivity.class));
    }

    /** The master application form; its RESULT_OK goes back to the calling screen. */
    public static void toPostApplyMaster(android.app.Activity activity) {
        // Request code 1 is also used by openAddressEditor, toAssessContent and both picture
        // previews.
        activity.startActivityForResult(new Intent(activity, PostApplyMasterActivity.class), 1);
    }

    /** Becoming a celebrity (达人) starts with the master application. */
    public static void openBecomeCelebrity(Context context) {
        toApplyMaster(context);
    }

    /** A celebrity's home: the user's profile. */
    public static void openCelebrityHome(Context context, int userId) {
        openUserHome(context, userId);
    }

    /** A user's home: their works, casket and fans under a sticky header. */
    public static void openUserHome(Context context, int userId) {
        // Opens NewProfileActivity and passes userId as given; openUserPage opens the different
        // NewsProfileActivity and also replaces ids not above 0.
        start(context, new Intent(context, cn.net.normezo.activity.otheruser.NewProfileActivity.class).putExtra("userId", userId));
    }

    /** My level and flower score (the "mine" tab's level badge). */
    public static void openLevel(Context context) {
        // openLevel and startMyHuafen both reach the same LevelInfoActivity.
        start(context, new Intent(context, cn.net.normezo.activity.setting.LevelInfoActivity.class));
    }

    /** My flower score (the sign-in screen's link): the level screen. */
    public static void startMyHuafen(Context context) {
        openLevel(context);
    }

    /** The table of scores per level. */
    public static void openLevelRules(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.setting.LevelRulesActivity.class));
    }

    /** My coin records. */
    public static void openGoldContent(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.setting.gold.activity.GoldContentActivity.class));
    }

    /** The ways to earn coins. */
    public static void openGoldTask(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.setting.gold.activity.GoldTaskActivity.class));
    }

    /** The daily sign-in (five-day watering). */
    public static void openSignIn(Context context) {
        // openSignIn and openTaskEntry both reach the same DayTasksActivity.
        start(context, new Intent(context, cn.net.normezo.activity.setting.gold.activity.task.DayTasksActivity.class));
    }

    /** The daily sign-in, from the coin tasks. */
    public static void openTaskEntry(Context context) {
        openSignIn(context);
    }

    // ---- the shop (activity.mall2 / activity.mall3) ----

    private static void startForResult(android.app.Activity activity, Intent intent, int requestCode) {
        // Takes an Activity and does not go through start, so no FLAG_ACTIVITY_NEW_TASK is ever
        // added to an intent that expects an answer.
        activity.startActivityForResult(intent, requestCode);
    }

    /** The login entry, from a screen that needs a logged-in user. */
    public static void openLogin(Context context) {
        toLogin(context);
    }

    /** The shop home on its own screen. */
    public static void openMallHome(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.mall2.MallHomeActivity.class));
    }

    /** All commodities of a shop category. */
    public static void openMallCategory(Context context, int categoryId, String name) {
        // The category id goes under "MALL_SPECIAL_ID" and its name under "MALL_SPECIAL_NAME";
        // openSameCommodityRecommend reuses the name key for its title.
        start(context, new Intent(context, cn.net.normezo.activity.mall2.newmall.MallCommodityCategoryActivity.class)
                .putExtra("MALL_SPECIAL_ID", categoryId).putExtra("MALL_SPECIAL_NAME", name));
    }

    /** A commodity: its detail, reviews and brand, with "add to cart". */
    public static void openCommodityDetail(Context context, int commodityId) {
        // Every commodity alias below ends here, so the "commodityId" key is set in this one place
        // only.
        start(context, new Intent(context, cn.net.normezo.activity.mall3.myorder.merchandise.Merchandise_FragmentActivity.class)
                .putExtra("commodityId", commodityId));
    }

    /** The other names of openCommodityDetail (wish lists, jewellery detail). */
    public static void toProductDetail(Context context, int commodityId) {
        openCommodityDetail(context, commodityId);
    }

    public static void openProductDetail(Context context, int commodityId) {
        openCommodityDetail(context, commodityId);
    }

    public static void startCommodityDetailActivity(Context context, int commodityId) {
        openCommodityDetail(context, commodityId);
    }

    /** An item of the shop's home lists (a commodity). */
    public static void openMallItem(android.app.Activity activity, int itemId) {
        // The Activity is passed on as a Context, so start sees an Activity and adds no new-task
        // flag.
        openCommodityDetail(activity, itemId);
    }

    public static void openShoppingCart(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity.class));
    }

    /** Order confirmation for cart lines (isBuyProduct false) or one commodity (its single line). */
    public static void openOrderConfirm(android.app.Activity activity, java.util.List<cn.net.normezo.eng.OrderData> lines, boolean isBuyProduct) {
        // isBuyProduct also goes along as an extra, telling which of the two shapes "data" has.
        Intent intent = new Intent(activity, cn.net.normezo.activity.mall3.shopping.ShopPingOneBuyActivity.class).putExtra("isBuyProduct", isBuyProduct);
        if (isBuyProduct) {
            // Single-commodity purchase sends only the first line. lines must not be empty,
            // because get(0) throws IndexOutOfBoundsException, and any further lines are ignored.
            intent.putExtra("data", lines.get(0));
        } else {
            // The lines are copied into an ArrayList so the extra has a concrete Serializable list
            // type, whatever List implementation the caller passed, for example a subList view.
            intent.putExtra("data", new java.util.ArrayList<cn.net.normezo.eng.OrderData>(lines));
        }
        // Request code 0 identifies the confirm screen's answer in the caller.
        startForResult(activity, intent, 0);
    }

    /** Pick a shipping address (answered with "address" and "position"); positionKey names the extra. */
    public static void openAddressList(android.app.Activity activity, String positionKey, int position, int requestCode) {
        // The position is stored under a key the caller chooses, so different callers can use
        // different extra names; openAddressPicker uses "position" with 0.
        startForResult(activity, new Intent(activity, cn.net.normezo.activity.mall3.shopping.shippingaddress.SelOrManageAddressActivity.class)
                .putExtra(positionKey, position), requestCode);
    }

    public static void openAddressPicker(android.app.Activity activity, int requestCode) {
        openAddressList(activity, "position", 0, requestCode);
    }

    /** The user's shipping addresses to manage (isInfo) rather than to pick one. */
    public static void openAddressEdit(android.app.Activity activity, boolean isInfo) {
        // "forresult" is always the opposite of isInfo, so isInfo true sends forresult false. The
        // screen is started plainly either way, so no answer returns to this caller.
        start(activity, new Intent(activity, cn.net.normezo.activity.mall3.shopping.shippingaddress.SelOrManageAddressActivity.class)
                .putExtra("isInfo", isInfo).putExtra("forresult", !isInfo));
    }

    /** A new address (address null) or one to change; answered with "code" and "data". */
    public static void openAddressEditor(android.app.Activity activity, String mode, String title, cn.net.normezo.eng.Address address) {
        // A null address forces mode "new" whatever mode was passed, so ("edit", null) still opens
        // as "new"; the address extra itself is put even when it is null. The request code is
        // fixed at 1.
        startForResult(activity, new Intent(activity, cn.net.normezo.activity.mall3.shopping.shippingaddress.NewOrEditAddressActivity.class)
                .putExtra("mode", address == null ? "new" : mode).putExtra("title", title).putExtra("data", address), 1);
    }

    /** One field of an address; answered with "content". */
    public static void openAddressInfoEditor(android.app.Activity activity, String title, String content, int requestCode) {
        // The same requestCode goes both into the "code" extra and in as the request code, so one
        // field screen can serve several fields and the caller matches the answer by that number.
        startForResult(activity, new Intent(activity, cn.net.normezo.activity.mall3.shopping.shippingaddress.SetAddressInfoActivity.class)
                .putExtra("title", title).putExtra("content", content).putExtra("code", requestCode), requestCode);
    }

    /** Province/city/district; answered with "content" = "province-city-district". */
    public static void openAreaSelector(android.app.Activity activity, String title, String content, int requestCode) {
        startForResult(activity, new Intent(activity, cn.net.normezo.activity.mall3.shopping.shippingaddress.SelectAreaActivity.class)
                .putExtra("title", title).putExtra("content", content), requestCode);
    }

    /** The pay screen of a new order. */
    public static void openPay(Context context, int orderId, String orderNum, double totalFee) {
        // The pay screen is started plainly, not for a result; openPayment forwards here with the
        // same arguments.
        start(context, new Intent(context, cn.net.normezo.activity.mall3.shopping.PayActivity.class).putExtra("orderId", orderId)
                .putExtra("orderNum", orderNum).putExtra("totalFee", totalFee));
    }

    public static void openPayment(Context context, int orderId, String orderNum, double totalFee) {
        openPay(context, orderId, orderNum, totalFee);
    }

    /** An order's detail; isPay after a payment (the open detail reloads). */
    public static void openOrderDetail(Context context, int orderId, boolean isPay) {
        // CLEAR_TOP with SINGLE_TOP means that if an order detail is already in the task, the
        // screens above it close and that instance gets this intent through onNewIntent instead of
        // a second copy being stacked.
        start(context, new Intent(context, cn.net.normezo.activity.mall3.myorder.order_management_item.activity.OrderFromContetn_Activity.class)
                .putExtra("orderId", orderId).putExtra("isPay", isPay)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** My orders on a tab: 0 all, 1 waiting for payment, 2 waiting for delivery. */
    public static void openOrderList(Context context, int tab) {
        // The tab goes under "cur_tab" as passed; values other than 0, 1 and 2 are not checked
        // here.
        start(context, new Intent(context, cn.net.normezo.activity.mall3.myorder.order_management.activity.OrderManagementActivity.class).putExtra("cur_tab", tab));
    }

    /** The shipping (logistics) of an order; contact is the consignee line shown with it. */
    public static void openLogistics(Context context, int orderId, String contact) {
        start(context, new Intent(context, cn.net.normezo.activity.mall3.myorder.order_management_item.fragment.Order_Wlcontent_Activity.class)
                .putExtra("orderId", orderId).putExtra("contact", contact));
    }

    /** A received order's commodities, to review. */
    public static void openCompletedOrder(Context context, int orderId) {
        start(context, new Intent(context, cn.net.normezo.activity.mall3.myorder.merchandise.MerchandiseAssessActivity.class).putExtra("orderId", orderId));
    }

    /** The evaluation of a commodity of a received order (answers RESULT_OK with the "comment"). */
    public static void toAssessContent(android.app.Activity activity, cn.net.normezo.eng.OrderData commodity) {
        // The whole OrderData goes under "commodityData", not just an id; request code 1 is shared
        // with other screens in this class.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.mall3.myorder.merchandise.AssessContentActivity.class)
                .putExtra("commodityData", commodity), 1);
    }

    /** Asking the stylists a collocation question (about postItem, an AskPostItem, when not null). */
    public static void toAskCollocation(android.app.Activity activity, java.io.Serializable postItem) {
        // Started without a result, so the question screen sends nothing back to this caller.
        start(activity, new Intent(activity, cn.net.normezo.activity.post.CollocationQuestionActivity.class).putExtra("postItem", postItem));
    }

    /** The collocation home (stylists and questions), brought to the front. */
    public static void toCollocationHome(Context context) {
        // Only CLEAR_TOP is set: when a collocation home is already in the task, every screen
        // above it is closed as it is reached.
        start(context, new Intent(context, cn.net.normezo.activity.collocation.CollocationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** A collocation question with its answers. */
    public static void toCollocationDetail(Context context, int postId) {
        start(context, new Intent(context, cn.net.normezo.activity.collocation.CollocationDetailActivity.class).putExtra("postId", postId));
    }

    /** A stylist's page (intro, posts, answers); stylists are keyed by their user id. */
    public static void toStylistDetail(Context context, int userId) {
        // The same number goes under both "userId" and "stylistId", so either key the stylist
        // screen reads gives the user id.
        start(context, new Intent(context, cn.net.normezo.activity.collocation.StylistNewDetailsActivity.class)
                .putExtra("userId", userId).putExtra("stylistId", userId));
    }

    /** Customer service (after-sale). */
    public static void openCustomerService(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.mall2.CustomerServiceActivity.class));
    }

    /**
     * From the coupon picker: answers the order screen (RESULT_OK) with "isadd" (the user wants to
     * add a coupon by code) or the chosen "coupon".
     */
    public static void toAddCoupon(android.app.Activity picker, boolean isAdd, java.io.Serializable coupon) {
        // This only records the result, which is delivered once the picker finishes; both "isadd"
        // and "coupon" are always present in the answer.
        picker.setResult(android.app.Activity.RESULT_OK, new Intent().putExtra("isadd", isAdd).putExtra("coupon", coupon));
    }

    /** The coupon centre (coupons to collect). */
    public static void openCouponCenter(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.mall3.coupon.CouponCenterActivity.class));
    }

    /** Leaving the new user's coupon reward: on to the shop home, where the coupon can be spent. */
    public static void openAfterCouponReward(android.app.Activity activity) {
        // The shop home is started first and the reward screen then finishes, so Back from the
        // shop does not return to the reward.
        openMallHome(activity);
        activity.finish();
    }

    /** The coupons usable for an order of this amount; answered (request 1002) with "coupon" or "isadd". */
    public static void openCouponList(android.app.Activity activity, float orderTotal) {
        // The order total travels as a float under "money"; request code 1002 is fixed.
        startForResult(activity, new Intent(activity, cn.net.normezo.activity.mall3.coupon.dialog.DialogShowCouponActivity.class)
                .putExtra("money", orderTotal), 1002);
    }

    /** The image picker for a fragment (a reply's picture): up to maxCount pictures; answers the fragment. */
    public static void toAlbum(android.support.v4.app.Fragment fragment, int maxCount, int fromType, int requestCode) {
        // maxCount is turned into yetSelect = 6 - maxCount, so maxCount 1 gives 5 and, for
        // fromType 1 or 5, leaves 6 - 5 = 1 picture to pick. Fragment.startActivityForResult
        // routes the answer to this fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cn.net.normezo.activity.album.NewAlbumRecentListActivity.class)
                .putExtra("yetSelect", 6 - maxCount).putExtra("fromType", fromType), requestCode);
    }

    /** The picture preview of local pictures, answering the fragment. */
    public static void toImagePreview(android.support.v4.app.Fragment fragment, int type,
                                      java.util.ArrayList<cn.net.normezo.activity.reg.PreViewInfo> list, int position) {
        // Both overloads build the same intent through imagePreview and use request code 1; this
        // one answers the fragment rather than its activity.
        fragment.startActivityForResult(imagePreview(fragment.getActivity(), type, list, position), 1);
    }

    /** The picture preview of local pictures (first generation's preview, local mode). */
    public static void toImagePreview(android.app.Activity activity, int type,
                                      java.util.ArrayList<cn.net.normezo.activity.reg.PreViewInfo> list, int position) {
        activity.startActivityForResult(imagePreview(activity, type, list, position), 1);
    }

    private static Intent imagePreview(Context context, int type, java.util.ArrayList<cn.net.normezo.activity.reg.PreViewInfo> list, int position) {
        // Each PreViewInfo becomes a one-entry map holding only its image under "img"; an empty
        // list gives empty data, and list must not be null or the loop throws.
        java.util.ArrayList<java.util.HashMap<String, Object>> data = new java.util.ArrayList<java.util.HashMap<String, Object>>();
        for (cn.net.normezo.activity.reg.PreViewInfo info : list) {
            java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
            map.put("img", info.getImg());
            data.add(map);
        }
        // position goes under "current" without being checked against the size of the list.
        return new Intent(context, cn.net.normezo.activity.common.PreviewImageActivity.class)
                .putExtra("type", type).putExtra("data", data).putExtra("current", position);
    }

    /** Beautifying (labels, filters) of the new post's pictures, from position; answers 302. */
    public static void toBeautifyPreview(android.app.Activity activity,
                                         java.util.ArrayList<cn.net.normezo.activity.post.PostData> images, int position) {
        // The whole PostData list goes under "IMG_LIST_", and position under "default_pos".
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.casket.BeautifyImageActivity.class)
                .putExtra("IMG_LIST_", images).putExtra("default_pos", position), 301);
    }

    /** Beautifying of photos just taken (paths). */
    public static void toBeautify(android.app.Activity activity, java.util.ArrayList<String> paths) {
        // Each path is wrapped in a PostData with only img set, so photos just taken reach the
        // same beautify screen as picked ones, starting at position 0; empty paths gives an empty
        // list.
        java.util.ArrayList<cn.net.normezo.activity.post.PostData> images = new java.util.ArrayList<cn.net.normezo.activity.post.PostData>();
        for (String path : paths) {
            cn.net.normezo.activity.post.PostData data = new cn.net.normezo.activity.post.PostData();
            data.img = path;
            images.add(data);
        }
        toBeautifyPreview(activity, images, 0);
    }

    /** The tag picker of a new post; leftCount tags may still be added (answers 210/211). */
    public static void toTopicMarkSelect(android.app.Activity activity, int leftCount) {
        // Request code 303 is also used by openBrandSelector and toSelectBrand, so a screen that
        // opens several of them must tell the answers apart by result code or extras.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.topic.NewLabelMarksActivity.class)
                .putExtra("leave_tag_num", leftCount), 303);
    }

    /** The activity topic a post was written for. */
    public static void toActionTopic(Context context, int activityId) {
        // The activity id is sent under the key "postId".
        start(context, new Intent(context, cn.net.normezo.activity.topic.actiontopic.ActionTopicActivity.class).putExtra("postId", activityId));
    }

    /** A live room's player (live stream) or a replay's (ended room). */
    public static void openLiveRoom(Context context, cn.net.normezo.eng.live.LiveInfo info) {
        // The play URL and stream id come from the LiveModel of AppModel.INSTANCE; info.getId()
        // serves both as "room_id" and as the key for the stream id lookup.
        cn.net.normezo.model.LiveModel model = cn.net.normezo.model.AppModel.INSTANCE.liveModel();
        // isLive chooses the screen and the "is_living_stream" flag together: a live room gives
        // LiveRoomVideoActivity with 1, and an ended room gives PlayBackVideoActivity with 0.
        Class<?> screen = info.isLive() ? cn.net.normezo.live.qiniu.play.LiveRoomVideoActivity.class
                : cn.net.normezo.live.qiniu.play.PlayBackVideoActivity.class;
        start(context, new Intent(context, screen).putExtra("room_id", info.getId()).putExtra("live_info", info)
                .putExtra("play_url", model.getPlayUrl(info)).putExtra("stream_id", model.getStreamId(info.getId()))
                .putExtra("is_living_stream", info.isLive() ? 1 : 0));
    }

    /** A post's page: a video post's, a jiujie question's or a post set's own screen, else the post detail screen. */
    public static void openPostDetail(Context context, int postId, String postType) {
        // The literals call equals, so a null or unknown postType falls through every test to
        // ActivityPostDetails. For example, "purevideopost" opens PureVideoPostActivity and "post"
        // opens the generic screen; matching is exact and case-sensitive.
        Class<?> screen = "videopost".equals(postType) ? cn.net.normezo.activity.media.VideoPostActivity.class
                : "purevideopost".equals(postType) ? cn.net.normezo.activity.media.PureVideoPostActivity.class
                : "postsetpost".equals(postType) ? cn.net.normezo.activity.plaza.specialpost.RecommendPostSetActivity.class
                : "mallproductsetpost".equals(postType) ? cn.net.normezo.activity.plaza.specialpost.CommodityPostSetActivity.class
                : "jiujie".equals(postType) ? cn.net.normezo.activity.haojiujie.NewDetailJiujieActivity.class
                : cn.net.normezo.activity.post.ActivityPostDetails.class;
        // postType goes along unchanged, so the chosen screen receives the same type that selected
        // it.
        start(context, new Intent(context, screen).putExtra("postId", postId).putExtra("postType", postType));
    }

    /** A post's page, opened from row position of a list. */
    public static void openPostDetail(Context context, int postId, String postType, int position) {
        openPostDetail(context, postId, postType);
    }

    /** The brand picker of an accessory; answers 303 (brand_name_type, label_id, label_img). */
    public static void openBrandSelector(android.app.Activity activity) {
        // Shares request 303 with toSelectBrand; that method adds an isBrand extra, while this one
        // sends no extras.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.accessories.SelectBrandActivity.class), 303);
    }

    /** The brand picker, from the material screen (isBrand: picking a brand rather than a material name). */
    public static void toSelectBrand(android.app.Activity activity, boolean isBrand) {
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.accessories.SelectBrandActivity.class)
                .putExtra("isBrand", isBrand), 303);
    }

    /** The materials of an accessory (name: those chosen so far, path: its picture); answers 304. */
    public static void openMaterialSelector(android.app.Activity activity, String name, String path) {
        // Request code 304 is shared with openDefinedLabel.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.accessories.AddAccessoriesMaterialActivity.class)
                .putExtra("name", name).putExtra("path", path), 304);
    }

    /** The last step of posting an accessory: type, title, description. */
    public static void openPostMyAccessories(android.app.Activity activity, String imagePath,
                                             cn.net.normezo.activity.accessories.entity.PostAccessoriesInfo info) {
        // The picture path goes under "uri" as a String, and the info object under "INFO"; request
        // code 200.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.accessories.myaccessories.PostMyAccessoriesActivity.class)
                .putExtra("uri", imagePath).putExtra("INFO", info), 200);
    }

    /** The jewellery type picker; answers 205 (jewellery_id, jewellery_name, jewellery_img). */
    public static void openJewelleryTypeSelector(android.app.Activity activity) {
        // Request code 205, which no other picker in this class uses.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.post.SelJewelleryTypeActivity.class), 205);
    }

    /** The picture of a new accessory: the image picker (one picture), answering 208/209 with "selectedImages". */
    public static void openImageSelector(android.app.Activity activity, String uri) {
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.album.ImageSelectorActivity.class), 208);
    }

    /** Applying to enter as a designer is the master (达人) application. */
    public static void openApplyForEnter(android.app.Activity activity) {
        toApplyMaster(activity);
    }

    /** Suggestions: the chat with the app's feedback account (user 57, 花蜜建议号), as the first settings screen opens it. */
    public static void openSuggest(Context context) {
        // The user id is given as a String, the same form openChat uses for "fromUserId".
        start(context, new Intent(context, cn.net.normezo.activity.zone.ActivityChatDetails.class)
                .putExtra("fromUserName", "花蜜建议号").putExtra("fromUserId", "57").putExtra("position", 0));
    }

    /** Publishing a video post of the (first) video file. */
    public static void openShare(Context context, java.util.List<String> videoPaths) {
        // Only the first path is used; an empty list makes get(0) throw, so at least one path is
        // required. openEditResult wraps its single path for this.
        start(context, new Intent(context, cn.net.normezo.media.post.AddVideoPostActivity.class)
                .putExtra("add_video_path", videoPaths.get(0)));
    }

    /** Plays a local video file. */
    public static void openVideoPreview(Context context, String videoPath) {
        start(context, new Intent(context, cn.net.normezo.media.post.VideoPreViewActivity.class).putExtra("video_file_path", videoPath));
    }

    /** The tag picker of a video post (as toTopicMarkSelect). */
    public static void selectTopicMarks(android.app.Activity activity, int leftCount) {
        toTopicMarkSelect(activity, leftCount);
    }

    /** Trimming a video picked from the phone's videos. */
    public static void openAlbumVideo(Context context, cn.net.normezo.activity.album.entity.ScanVideoInfo videoInfo) {
        start(context, new Intent(context, cn.net.normezo.media.record.VideoInterceptActivity.class).putExtra("scan_video_info", videoInfo));
    }

    /** Leaving a picker without a choice: the screen before it gets "cancelled". */
    public static void backToPrevious(android.app.Activity activity) {
        // This only sets RESULT_CANCELED, which reaches the screen before once the caller
        // finishes.
        activity.setResult(android.app.Activity.RESULT_CANCELED);
    }

    /** Leaves the posting screens (recording, trimming, publishing) for the main screen. */
    public static void exitPosting(Context context) {
        // CLEAR_TOP with SINGLE_TOP returns to the ActivityMain already in the task, closing the
        // posting screens above it and handing it this intent through onNewIntent; unlike toMain,
        // no "target" extra is sent.
        start(context, new Intent(context, ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    // ---- the "mine" tab (activity.zone2.FragmentNewZone) ----

    /** A user's page (-1 / 0: mine): the user profile (second generation) with their posts. */
    public static void openUserPage(Context context, int userId) {
        // A userId above 0 is used as given; -1, 0 or any other value not above 0 is replaced by
        // LoginChecker.getUserId(), so 0 opens the logged-in user's own page.
        start(context, new Intent(context, cn.net.normezo.activity.otheruser.NewsProfileActivity.class)
                .putExtra("userId", userId > 0 ? userId : cn.net.normezo.util.login.LoginChecker.getUserId()));
    }

    /** A replier's profile (second generation), from a reply row. */
    public static void openUserProfile(Context context, int userId) {
        // A null context is ignored instead of failing inside start.
        if (context != null) {
            openUserPage(context, userId);
        }
    }

    /** The pictures of a reply, full screen, from position. */
    public static void openImagePreview(android.app.Activity activity, int type,
                                        java.util.ArrayList<cn.net.normezo.activity.reg.PreViewInfo> list, int position) {
        toImagePreview(activity, type, list, position);
    }

    /** A user's posts. */
    public static void openMyPosts(Context context, int userId) {
        start(context, new Intent(context, cn.net.normezo.activity.zone2.MyPostActivity.class).putExtra("userId", userId));
    }

    /** A user's fans. */
    public static void openMyFans(Context context, int userId) {
        start(context, new Intent(context, cn.net.normezo.activity.zone2.MyFansActivity.class).putExtra("userId", userId));
    }

    /** The users I follow (follow true) or the posts I collected: the two tabs of one screen. */
    public static void openFollowOrCollect(Context context, int userId, boolean follow) {
        // The boolean travels under the key "isFriend".
        start(context, new Intent(context, cn.net.normezo.activity.zone2.CollectionPostAndFriendsActivity.class)
                .putExtra("isFriend", follow).putExtra("userId", userId));
    }

    /** My private messages (second generation). */
    public static void openMessages(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.zone2.MyMessageActivity.class));
    }

    /**
     * The picture picker for a fragment (one picture: the avatar); its answer (501/502 with "list")
     * comes back to fragment.onActivityResult.
     */
    public static void openImagePicker(android.support.v4.app.Fragment fragment, int fromType, int requestCode, int count) {
        // count is turned into yetSelect = 6 - count, so count 1 gives 5. The answer is routed to
        // the fragment, not its activity.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cn.net.normezo.activity.album.NewAlbumRecentListActivity.class)
                .putExtra("yetSelect", 6 - count).putExtra("fromType", fromType), requestCode);
    }

    /**
     * The picked picture to crop: the app has no crop screen, so the picture goes back as it is,
     * as the crop screen answers (208 with "selectedImages").
     */
    public static void openImageCrop(android.support.v4.app.Fragment fragment, String path) {
        // No screen is started here. The path is wrapped in a one-item list and passed to the
        // fragment's onActivityResult with 208 as both request and result code, synchronously
        // within this call.
        java.util.ArrayList<String> images = new java.util.ArrayList<String>();
        images.add(path);
        fragment.onActivityResult(208, 208, new Intent().putStringArrayListExtra("selectedImages", images));
    }

    /** The label search of the topic mark picker; answers 210 with label_name / label_id. */
    public static void startSearchLabelMarks(android.app.Activity activity) {
        // Request code 210.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.topic.SearchLabelMarksActivity.class), 210);
    }

    /** The picture picker (the recent pictures first) of a screen, answering requestCode. */
    public static void openImagePicker(android.app.Activity activity, int yetSelect, int fromType, int requestCode) {
        // openImagePicker, toSelectPhotos, openAvatarPicker and startAlbumActivity all forward to
        // toImageSelector unchanged, so they share its yetSelect rule and the caller's request
        // code.
        toImageSelector(activity, yetSelect, fromType, requestCode);
    }

    /** My own label marks, to mark a beautified picture with (answers 304). */
    public static void openDefinedLabel(android.app.Activity activity) {
        // Request code 304 is shared with openMaterialSelector.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.casket.MyLabelMarksActivity.class), 304);
    }

    /** The jewellery storehouse as a label picker (type 1; answers label_name / label_id). */
    public static void openJewelryLabel(android.app.Activity activity, int type, int requestCode) {
        // type and requestCode are passed through unchanged.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.jewelry.storehouse.JewelryStoreHouseActivity.class)
                .putExtra("type", type), requestCode);
    }

    /** The post editor with the pictures chosen; forActivity: the post goes to the current activity topic. */
    public static void openPosting(android.app.Activity activity, boolean forActivity, java.util.ArrayList list) {
        // list is a raw ArrayList put as a Serializable extra, so its elements must be
        // serializable for the intent to be written.
        start(activity, new Intent(activity, cn.net.normezo.activity.post.CreatePostNewActivity.class).putExtra("forActivity", forActivity)
                .putExtra("list", list));
    }

    /** The post editor with the pictures chosen for a design contest (its id is in the posting model). */
    public static void toPost(android.app.Activity activity, boolean forActivity, java.util.ArrayList list) {
        openPosting(activity, forActivity, list);
    }

    /** The picture picker (answers 501 with "fromType" and "list"). */
    public static void toSelectPhotos(android.app.Activity activity, int yetSelect, int fromType, int requestCode) {
        toImageSelector(activity, yetSelect, fromType, requestCode);
    }

    /** The design contests. */
    public static void toDesignActivityList(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.design.DesignActivityListActivity.class));
    }

    /** The same-style commodities of a kind of post (mallType), under the title name. */
    public static void openSameCommodityRecommend(Context context, String mallType, String name) {
        // mallType goes under "mall_type", and the title reuses the "MALL_SPECIAL_NAME" key of
        // openMallCategory.
        start(context, new Intent(context, cn.net.normezo.activity.plaza.SameCommodityRecommendActivity.class)
                .putExtra("mall_type", mallType).putExtra("MALL_SPECIAL_NAME", name));
    }

    /** A designer's work: the post that shows it. */
    public static void openWorkDetail(Context context, int postId) {
        // The type is always "post", so openPostDetail falls through to ActivityPostDetails.
        openPostDetail(context, postId, "post");
    }

    /** All the designers' works. */
    public static void openPastWinningWorks(Context context) {
        start(context, new Intent(context, cn.net.normezo.activity.plaza.designer.OriginalActivity.class));
    }

    /** The designers, showing those of a type first. */
    public static void openDesignerList(Context context, int designerTypeId) {
        start(context, new Intent(context, cn.net.normezo.activity.plaza.designer.DesignerListActivity.class)
                .putExtra("designerTypeId", designerTypeId));
    }

    /** My nickname (the second generation's editor); it answers requestCode 19000 once saved. */
    public static void openNameEdit(android.app.Activity activity, int requestCode) {
        // requestCode is passed through and no extras are sent.
        startForResult(activity, new Intent(activity, cn.net.normezo.activity.setting.NewSetNickNameActivity.class), requestCode);
    }

    /** The picture picker for my avatar (fromType 2: one picture), answering requestCode. */
    public static void openAvatarPicker(android.app.Activity activity, int yetSelect, int fromType, int requestCode) {
        toImageSelector(activity, yetSelect, fromType, requestCode);
    }

    /** The phone's crop of a picture to width x height (as the first zone's avatar), answered as the bitmap "data". */
    public static void cropImage(android.app.Activity activity, android.net.Uri uri, int width, int height, int requestCode) {
        // Sends the generic crop action with a 1:1 aspect and an output of width x height, so 200
        // and 200 give a 200x200 square; "return-data" true asks for the bitmap itself in the
        // result.
        startForResult(activity, new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*").putExtra("crop", "true")
                .putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", width).putExtra("outputY", height)
                .putExtra("return-data", true), requestCode);
    }

    /** My QR code card. */
    public static void openQrCode(android.app.Activity activity) {
        start(activity, new Intent(activity, cn.net.normezo.activity.newsetting.QrCodeActivity.class));
    }

    /** The post editor with the pictures just chosen (a screen's post button). */
    public static void showPublishResult(android.app.Activity activity, boolean forActivity, java.util.ArrayList list) {
        openPosting(activity, forActivity, list);
    }

    /** The private chat with a user (second generation: my messages and the profiles open it). */
    public static void openChat(Context context, int userId, String userName) {
        // userId is turned into a String for "fromUserId", the same form openSuggest uses;
        // "position" is always 0.
        start(context, new Intent(context, cn.net.normezo.activity.zone2.ChatDetailsActivity.class)
                .putExtra("fromUserId", String.valueOf(userId)).putExtra("fromUserName", userName).putExtra("position", 0));
    }

    /** Picking one of the phone's videos instead of recording. */
    public static void openVideoAlbum(Context context) {
        start(context, new Intent(context, cn.net.normezo.media.record.AlbumVideoActivity.class));
    }

    /** Editing (joining, music) the recorded segments. */
    public static void openRecordedVideos(Context context, java.util.ArrayList<String> videoPaths) {
        // The whole list of segment paths goes under "add_video_list".
        start(context, new Intent(context, cn.net.normezo.media.record.VideoEditActivity.class).putExtra("add_video_list", videoPaths));
    }

    /** Publishing the edited video (the recorded clips joined, with music). */
    public static void openEditResult(Context context, String videoPath) {
        // singletonList gives openShare a one-element list, so its get(0) reads videoPath.
        openShare(context, java.util.Collections.singletonList(videoPath));
    }

    /** The login entry (the jewellery storehouse's name for toLogin). */
    public static void startLoginActivity(Context context) {
        toLogin(context);
    }

    /** The image picker (yetSelect pictures chosen so far, fromType 5: one picture for a submission). */
    public static void startAlbumActivity(android.app.Activity activity, int yetSelect, int fromType, int requestCode) {
        toImageSelector(activity, yetSelect, fromType, requestCode);
    }

    /**
     * Submitting a piece of jewellery (its picture) to the storehouse: its details, then its post;
     * the storehouse hears of the post (request 302).
     */
    public static void startSubmitJewelryActivity(android.app.Activity activity, String imagePath) {
        // Request code 302; the picture path goes under "uri" as a String.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.accessories.myaccessories.MyAccessoriesInfoActivity.class)
                .putExtra("uri", imagePath), 302);
    }

    /** A brand's page: its jewellery by type and order. */
    public static void openBrand(Context context, int brandId) {
        start(context, new Intent(context, cn.net.normezo.activity.discover.BrandDetailActivity.class).putExtra("brand_id", brandId));
    }

    /** A piece of the jewellery library. */
    public static void openJewelryDetail(Context context, int jewelryId) {
        start(context, new Intent(context, cn.net.normezo.activity.jewelry.storehouse.JewelryInfoNewActivity.class).putExtra("jewellery_id", jewelryId));
    }

    /** A shop's page selling a library piece (share data for its share button). */
    public static void startMallWebViewActivity(Context context, String url,
                                                cn.net.normezo.activity.common.entity.ShareIntentData data) {
        start(context, new Intent(context, cn.net.normezo.activity.jewelry.storehouse.MallWebViewActivity.class)
                .putExtra("URL", url).putExtra("share_intent_info", data));
    }
}
