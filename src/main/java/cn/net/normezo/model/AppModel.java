/*
 * Holds one shared object for each feature model, plus the application reference, a start-shown
 * flag and a screen router, all on a single enum constant. Startup needs two calls in order:
 * initApplication stores the NectarApplication, then init builds every model from that application
 * and passes a long list of callback interface classes to
 * NotificationCenter.INSTANCE.addCallbacks. Until init has run, every model accessor returns null,
 * and isInitModel tells callers whether model creation has started. The other methods give out the
 * application and its Context, test whether the caller runs on the main thread, and end the
 * process.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.log.AppLog;
import cn.net.normezo.notificationframe.callback.AppConstantCallBack;
import cn.net.normezo.notificationframe.callback.DownloadCallBack;
import cn.net.normezo.notificationframe.callback.GetBrandListCallBack;
import cn.net.normezo.notificationframe.callback.GetJewelryListByTagCallBack;
import cn.net.normezo.notificationframe.callback.PostFollowAddCallBack;
import cn.net.normezo.notificationframe.callback.PostFollowDelCallBack;
import cn.net.normezo.notificationframe.callback.StartPageInfoCallback;
import cn.net.normezo.notificationframe.callback.ThirdLoginCallBack;
import cn.net.normezo.notificationframe.callback.ToLoginCallBack;
import cn.net.normezo.notificationframe.callback.accessories.PostMyAccessoriesCallBack;
import cn.net.normezo.notificationframe.callback.accessories.SetStoryCallBack;
import cn.net.normezo.notificationframe.callback.activity.ActivityListCallBack;
import cn.net.normezo.notificationframe.callback.activity.ActivityTopicTitleCallBack;
import cn.net.normezo.notificationframe.callback.activity.GetActivityItemListCallBack;
import cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityCompleteListCallBack;
import cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityInfoCallBack;
import cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityInfoListCallBack;
import cn.net.normezo.notificationframe.callback.activity.PostDesignerActivityVoteCallBack;
import cn.net.normezo.notificationframe.callback.album.AlbumFolderCallBack;
import cn.net.normezo.notificationframe.callback.album.AlbumImgCallBack;
import cn.net.normezo.notificationframe.callback.album.AlbumSelImgChangeCallBack;
import cn.net.normezo.notificationframe.callback.album.AlbumVideoListCallBack;
import cn.net.normezo.notificationframe.callback.album.GetFileSizeCallBack;
import cn.net.normezo.notificationframe.callback.brand.GetBrandInfoCallBack;
import cn.net.normezo.notificationframe.callback.brand.GetFollowBrandListCallBack;
import cn.net.normezo.notificationframe.callback.casket.AddJewelryCallBack;
import cn.net.normezo.notificationframe.callback.casket.AddLabelMarkCallBack;
import cn.net.normezo.notificationframe.callback.casket.AddPostingCallBack;
import cn.net.normezo.notificationframe.callback.casket.AddVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.casket.BrandLastTimeCallBack;
import cn.net.normezo.notificationframe.callback.casket.DeleteLabelMarkCallBack;
import cn.net.normezo.notificationframe.callback.casket.DoClearCacheCallback;
import cn.net.normezo.notificationframe.callback.casket.DownloadPictureCallBack;
import cn.net.normezo.notificationframe.callback.casket.FilterProcessCallBack;
import cn.net.normezo.notificationframe.callback.casket.LabelListCallBack;
import cn.net.normezo.notificationframe.callback.casket.LabelMarkListCallBack;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.casket.UploadVideoCallBack;
import cn.net.normezo.notificationframe.callback.casket.WaterMarkListCallBack;
import cn.net.normezo.notificationframe.callback.coin.CoinInfoListCallBack;
import cn.net.normezo.notificationframe.callback.collocation.AddCollocationQuestionCallBack;
import cn.net.normezo.notificationframe.callback.collocation.AddImgToCollocationQuestionCallBack;
import cn.net.normezo.notificationframe.callback.collocation.CollocationMastersListCallBack;
import cn.net.normezo.notificationframe.callback.collocation.CollocationPostCallBack;
import cn.net.normezo.notificationframe.callback.collocation.CreateCollocationPostCallBack;
import cn.net.normezo.notificationframe.callback.collocation.GetLinkedPostCallBack;
import cn.net.normezo.notificationframe.callback.collocation.GetMatchRecordDetailCallBack;
import cn.net.normezo.notificationframe.callback.collocation.GetMyCollocationPostListReqCallBack;
import cn.net.normezo.notificationframe.callback.collocation.GetMyCollocationRecordCallBack;
import cn.net.normezo.notificationframe.callback.collocation.GetStylistCommentsCallBack;
import cn.net.normezo.notificationframe.callback.collocation.HaveMatchRecordCallBack;
import cn.net.normezo.notificationframe.callback.collocation.MyStyleCollocationCountCallBack;
import cn.net.normezo.notificationframe.callback.collocation.StyleTagCallBack;
import cn.net.normezo.notificationframe.callback.comment.GetCommentListCallBack;
import cn.net.normezo.notificationframe.callback.comment.PostAddCommentCallBack;
import cn.net.normezo.notificationframe.callback.coupon.AddCouponCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponListCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponMsgCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponRecordListCallBack;
import cn.net.normezo.notificationframe.callback.coupon.FirstCouponGetCallBack;
import cn.net.normezo.notificationframe.callback.discovery.AddFlowerToStarCallBack;
import cn.net.normezo.notificationframe.callback.discovery.AddPraiseByTargetTypeCallBack;
import cn.net.normezo.notificationframe.callback.discovery.DelPraiseByTargetTypeCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetCasketObjectListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetDesignerListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetDiscoveryIndexDataCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryListByBrandCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryPostByObjectTypeCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryPostListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetPostListByPostTagCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetPostListByTagCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetRecommendExpertsCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetSearchCommodityRecommendCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetSomeEssenceByTagCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetStarInfoCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetStarListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetTopTenthDesignersCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetUpUserListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.ListSomeOfficialPostCallBack;
import cn.net.normezo.notificationframe.callback.expert.ExpertTypeCallBack;
import cn.net.normezo.notificationframe.callback.expert.JewelryPostCallBack;
import cn.net.normezo.notificationframe.callback.expert.PostApplyMasterCallBack;
import cn.net.normezo.notificationframe.callback.expert.RecommendExpertCallBack;
import cn.net.normezo.notificationframe.callback.gold.GetSingInDayCallBack;
import cn.net.normezo.notificationframe.callback.gold.PostInviteNumberCallBack;
import cn.net.normezo.notificationframe.callback.gold.PostSignInCallBack;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryInfoCallBack;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryListByKeywordCallBack;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryListCallBack;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.TaoBaoCommodityInfoCallBack;
import cn.net.normezo.notificationframe.callback.like.OnFindLikeListCallBack;
import cn.net.normezo.notificationframe.callback.like.OnPostLikeCallBack;
import cn.net.normezo.notificationframe.callback.live.LiveAddNoticeCallback;
import cn.net.normezo.notificationframe.callback.live.LiveDetailCallback;
import cn.net.normezo.notificationframe.callback.live.LiveRoomEndCallback;
import cn.net.normezo.notificationframe.callback.live.LiveRoomJewelryCallBack;
import cn.net.normezo.notificationframe.callback.live.LiveRoomListCallback;
import cn.net.normezo.notificationframe.callback.live.LiveStreamStatusChange;
import cn.net.normezo.notificationframe.callback.live.OnlineChangeCallBack;
import cn.net.normezo.notificationframe.callback.live.PlayBackListCallback;
import cn.net.normezo.notificationframe.callback.mall.AddWishForCommodityCallBack;
import cn.net.normezo.notificationframe.callback.mall.AddressAddOrUpdateCallBack;
import cn.net.normezo.notificationframe.callback.mall.AddressDeleteCallBack;
import cn.net.normezo.notificationframe.callback.mall.BuyProductCallBack;
import cn.net.normezo.notificationframe.callback.mall.BuyShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.ByOrderListCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityCommentListCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityDetailAttributeSelCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityInfoCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.DeleteOrderFromCallBack;
import cn.net.normezo.notificationframe.callback.mall.DeleteWishCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetAddressListDataCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetCategoryListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetGoodCommodityListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetMallIndexBannerCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetNewCommodityListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetProductListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetSeckillListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetShippingInfoCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetSpecialOfferListCallBack;
import cn.net.normezo.notificationframe.callback.mall.MallHomeCallBack;
import cn.net.normezo.notificationframe.callback.mall.MallSpecialDetailCallBack;
import cn.net.normezo.notificationframe.callback.mall.MyOrderIndoListCallBack;
import cn.net.normezo.notificationframe.callback.mall.OrderIndoCallBack;
import cn.net.normezo.notificationframe.callback.mall.PostCommentCallBack;
import cn.net.normezo.notificationframe.callback.mall.SearchMallListByKeyWordCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCartCountCallBack;
import cn.net.normezo.notificationframe.callback.mall.UpdateDefaultAddressCallBack;
import cn.net.normezo.notificationframe.callback.media.MediaPlayStateCallBack;
import cn.net.normezo.notificationframe.callback.media.MediaProgressCallBack;
import cn.net.normezo.notificationframe.callback.message.ChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.message.ChatMessageListCallBack;
import cn.net.normezo.notificationframe.callback.message.DeleteChatListCallBack;
import cn.net.normezo.notificationframe.callback.message.ReadChatCallback;
import cn.net.normezo.notificationframe.callback.message.ReceiveChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.message.SendChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.officaial.OfficialTopicCallBack;
import cn.net.normezo.notificationframe.callback.pay.AliPayCallBack;
import cn.net.normezo.notificationframe.callback.pay.PayCallBack;
import cn.net.normezo.notificationframe.callback.pay.WxPayResultCallBack;
import cn.net.normezo.notificationframe.callback.pay.WxPostResultCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddNewestPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AdvertisingCallBack;
import cn.net.normezo.notificationframe.callback.plaza.BannerCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.FetchLuckyMoneyCallBack;
import cn.net.normezo.notificationframe.callback.plaza.FollowListPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.FriendPostListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetAllCollegeVideoPostCallback;
import cn.net.normezo.notificationframe.callback.plaza.GetAppIndexBannerCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetCelebrityListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetCelebrityPostListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetCommodityPostSetItemsCallback;
import cn.net.normezo.notificationframe.callback.plaza.GetDesignerActivityListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetDesignerListByTypeCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetDesignerSubTypeListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetFocusinfoCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPastWinningWorksCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaDesignerListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaDesignerListForTabsCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaDesignerPostListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaIndexDataCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaLiveRoomListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaStarPostListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaStarRankingListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPostRecommendCommodityListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPostSetDetailCallback;
import cn.net.normezo.notificationframe.callback.plaza.GetRecommendPostSetItemsCallback;
import cn.net.normezo.notificationframe.callback.plaza.GetRecommendUsersCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetSameCommodityRecommendCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetSomeCelebritiesCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetSomeCollegeVideoPostCallback;
import cn.net.normezo.notificationframe.callback.plaza.GetSomeDesignerListByTypeCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetSomeSameCommodityRecommendCallBack;
import cn.net.normezo.notificationframe.callback.plaza.IsMyCollocationPostExists;
import cn.net.normezo.notificationframe.callback.plaza.JewelryModelCallBack;
import cn.net.normezo.notificationframe.callback.plaza.JiuJiePostDetailCallBack;
import cn.net.normezo.notificationframe.callback.plaza.JiujieChooseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.NewestListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.NewestPostUpdateCallBack;
import cn.net.normezo.notificationframe.callback.plaza.PlazaListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.PostShoppingList;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoRecommendCallBack;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityDetailCallback;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityListCallback;
import cn.net.normezo.notificationframe.callback.plaza.ReportPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.SearchPostListByKeywordCallBack;
import cn.net.normezo.notificationframe.callback.plaza.VideoPostCallBack;
import cn.net.normezo.notificationframe.callback.post.AddWishCallBack;
import cn.net.normezo.notificationframe.callback.post.DeleteJewelryCardCallBack;
import cn.net.normezo.notificationframe.callback.post.DeletePostCallBack;
import cn.net.normezo.notificationframe.callback.post.GetListStarsCallBack;
import cn.net.normezo.notificationframe.callback.post.GetPostUserInfoCallBack;
import cn.net.normezo.notificationframe.callback.post.GetQuestionCountCallBack;
import cn.net.normezo.notificationframe.callback.post.GetRecommendList;
import cn.net.normezo.notificationframe.callback.post.JewelryCommentCallback;
import cn.net.normezo.notificationframe.callback.post.JewelryContentCallBack;
import cn.net.normezo.notificationframe.callback.post.JewelryReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostAddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.post.PostDefaultContentCallBack;
import cn.net.normezo.notificationframe.callback.post.PostDelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.post.PostJewelryContentCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.notificationframe.callback.post.PostRequestCallBack;
import cn.net.normezo.notificationframe.callback.post.ShareToNectarCallback;
import cn.net.normezo.notificationframe.callback.record.MediaRecordUpdateCallBack;
import cn.net.normezo.notificationframe.callback.share.ShareResultCallback;
import cn.net.normezo.notificationframe.callback.sign.CheckSignCallBack;
import cn.net.normezo.notificationframe.callback.sign.GetSignCallBack;
import cn.net.normezo.notificationframe.callback.topic.AddFollowTopicCallBack;
import cn.net.normezo.notificationframe.callback.topic.DelFollowTopicCallBack;
import cn.net.normezo.notificationframe.callback.topic.GetHotTopicListCallBack;
import cn.net.normezo.notificationframe.callback.topic.GetPlazaDesignerTopicListCallBack;
import cn.net.normezo.notificationframe.callback.topic.GetTopicInfoCallBack;
import cn.net.normezo.notificationframe.callback.topic.GetTopicListCallBack;
import cn.net.normezo.notificationframe.callback.topic.GetTopicPostListCallBack;
import cn.net.normezo.notificationframe.callback.topic.GetTopicUserListCallBack;
import cn.net.normezo.notificationframe.callback.topic.TagHotListCallback;
import cn.net.normezo.notificationframe.callback.update.FinishDownApkCallBack;
import cn.net.normezo.notificationframe.callback.user.ConfirmStylistGradeCallBack;
import cn.net.normezo.notificationframe.callback.user.DelFollowCallBack;
import cn.net.normezo.notificationframe.callback.user.ExpertListCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowListCallBack;
import cn.net.normezo.notificationframe.callback.user.GetExpertRankListCallBack;
import cn.net.normezo.notificationframe.callback.user.GetExpertTypesCallBack;
import cn.net.normezo.notificationframe.callback.user.GetGradeListForStylistCallback;
import cn.net.normezo.notificationframe.callback.user.GetMyCommodityWishNoteCallBack;
import cn.net.normezo.notificationframe.callback.user.GetMyStylistCallBack;
import cn.net.normezo.notificationframe.callback.user.GetMyStylistServiceCallBack;
import cn.net.normezo.notificationframe.callback.user.GetStylistDetailCallBack;
import cn.net.normezo.notificationframe.callback.user.GetStylistReplyCallBack;
import cn.net.normezo.notificationframe.callback.user.GetUserLevelInfoCallBack;
import cn.net.normezo.notificationframe.callback.user.JewelryCardListCallBack;
import cn.net.normezo.notificationframe.callback.user.LogInCallBack;
import cn.net.normezo.notificationframe.callback.user.ProfileListCallBack;
import cn.net.normezo.notificationframe.callback.user.SearchUsersByNickNameCallBack;
import cn.net.normezo.notificationframe.callback.user.SetNickNameCallBack;
import cn.net.normezo.notificationframe.callback.user.UnreadMsgCallBack;
import cn.net.normezo.notificationframe.callback.user.UpdateImgCallBack;
import cn.net.normezo.notificationframe.callback.user.UserCasketCallBack;
import cn.net.normezo.notificationframe.callback.user.UserCasketInfoCallBack;
import cn.net.normezo.notificationframe.callback.user.UserCoinCount;
import cn.net.normezo.notificationframe.callback.user.UserCollectionPostListCallBack;
import cn.net.normezo.notificationframe.callback.user.UserFansListCallBack;
import cn.net.normezo.notificationframe.callback.user.UserInfoCallBack;
import cn.net.normezo.notificationframe.callback.user.UserInfoOpCallBack;
import cn.net.normezo.notificationframe.callback.user.UserPostListCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import com.umeng.analytics.MobclickAgent;

/**
 * A one-constant enum gives exactly one instance, which the JVM creates when the class is first
 * used. Every field below therefore lives on INSTANCE and is shared by all callers in the process.
 * No method here uses locking, so each reader sees whatever the last writer stored.
 */
public enum AppModel {
    /**
     * The sole constant. Callers reach every member as AppModel.INSTANCE, and no other instance
     * can be constructed.
     */
    INSTANCE;
    /**
     * Starts false and only setShowStart changes it, always to true. No method here sets it back
     * to false, so once set it stays set until the process ends, for example through exitApp.
     */
    private boolean isShowStart = false;

    /**
     * Stays null until initApplication stores it. getApplication, getContext and every model
     * constructor call in initModel read this field, so initApplication must run before init.
     * Otherwise each model would be built with a null application and getContext would return
     * null.
     */
    private NectarApplication nectarApplication;

    //model//
    private CasketModel casketModel;
    /**
     * Each model field stays null until initModel creates it. After that, its accessor returns
     * that same instance for the rest of the process, because nothing in this enum replaces or
     * clears a model once it is set.
     */
    private PostingModel postingModel;
    private CasketResModel casketResModel;
    /**
     * Like the other model fields, this one has no setter. The only way it gets a value is the
     * null-guarded creation in initModel.
     */
    private UploadModel uploadModel;
    private MallModel mallModel;
    private UserModel userModel;
    private PlazaModel plazaModel;
    /**
     * This field's accessor is payModel(). The pay-related callback classes are handed to
     * NotificationCenter separately, in initPayCallBack.
     */
    private PayModel payModel;
    private LoginModel loginModel;
    private AlbumModel albumModel;
    /**
     * Declared among the early fields, but initModel builds it late, after jewelryStoreHouseModel.
     * Creation order follows initModel, not this list.
     */
    private ShareModel shareModel;
    private StatisticsModel statisticsModel;
    private MessageModel messageModel;
    private UpdateModel updateModel;
    /**
     * The field is named couponMode even though its type is CouponModel. Its accessor has the same
     * spelling, couponMode().
     */
    private CouponModel couponMode;
    private DiscoveryModel discoveryModel;
    private AdvertModel advertModel;
    private ExpertModel expertModel;
    private CollocationModel collocationModel;
    private OfficialModel officialModel;
    /**
     * Also spelled with Mode, like couponMode. Its accessor is coinMode(), and it is built in
     * initModel between collocationModel and officialModel.
     */
    private CoinModel coinMode;
    private AccessoriesModel accessoriesModel;
    private GoldModel goldModel;
    /**
     * Its accessor is named activityModel(), not activityTopicModel(). initModel builds it second,
     * right after casketModel.
     */
    private ActivityTopicModel activityTopicModel;
    private JewelryCardModel jewelryCardModel;
    private JewelryStoreHouseModel jewelryStoreHouseModel;
    private SignModel signModel;
    private TopicModel topicModel;
    /**
     * Built near the end of initModel, after topicModel. Any model constructed earlier that asks
     * AppModel.INSTANCE for downLoadModel() during its own construction gets null.
     */
    private DownLoadModel downLoadModel;
    private LiveModel liveModel;
    /**
     * Spelled likeMode, and its accessor keeps that spelling as likeMode().
     */
    private LikeModel likeMode;
    private CommentModel commentModel;
    /**
     * Built second to last in initModel. A constructor that runs before it and reads crashModel()
     * through AppModel.INSTANCE receives null.
     */
    private CrashModel crashModel;
    /**
     * Its accessor is named searchMode(), and it returns this field. It is the last model
     * initModel creates.
     */
    private SearchModel searchModel;

    /** The router of the screens that open others through the model hub. */
    public final cn.net.normezo.navigation.ModelNav nav = new cn.net.normezo.navigation.ModelNav();


    /**
     * Only stores the application reference and builds nothing. It has to run before init, because
     * initModel passes getApplication() to every model constructor. If it is called again later,
     * the stored reference is replaced, but existing models are not rebuilt because initModel
     * skips fields that are already non-null.
     */
    public void initApplication(NectarApplication nectarApplication) {
        this.nectarApplication = nectarApplication;
    }

    /**
     * Creates the models first, then passes the callback classes to NotificationCenter.
     * isInitModel turns true as soon as the first model exists, even before the callback step has
     * begun. If init is called a second time, the existing models are kept thanks to the null
     * checks in initModel. Every addCallbacks call is repeated, though, because initCallBack has
     * no such guard. Whether a repeated class matters is up to NotificationCenter.
     */
    public void init() {
        //initModel
        initModel();
        //initCallBack
        initCallBack();

    }

    /**
     * Passes callback interface classes, not instances, to
     * NotificationCenter.INSTANCE.addCallbacks. It starts with a block of general classes, then
     * calls one helper per feature group, then makes three more calls. The grouping follows the
     * helpers, not strictly the packages: initPlazaCallBack also carries post and mall classes,
     * for example. So when adding or removing a callback type, search every helper to avoid
     * passing it twice or dropping it.
     */
    private void initCallBack() {
        // The opening calls mix classes from the casket, root, share, album and coin callback
        // packages. They all run before any helper.
        NotificationCenter.INSTANCE.addCallbacks(LabelMarkListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddLabelMarkCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DeleteLabelMarkCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(LabelListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(BrandLastTimeCallBack.class);
        // The two upload callbacks, for image and video, are passed here and not in any helper.
        // There is no upload group method.
        NotificationCenter.INSTANCE.addCallbacks(UploadImageCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UploadVideoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(FilterProcessCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddPostingCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddVideoPostCallBack.class);
        // DownloadPictureCallBack comes from the casket package, while DownloadCallBack comes from
        // the root callback package. They are passed one after the other.
        NotificationCenter.INSTANCE.addCallbacks(DownloadPictureCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DownloadCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddJewelryCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(WaterMarkListCallBack.class);
        // ShareResultCallback is the only share-package class and has no helper of its own.
        // ToLoginCallBack, from the root package, follows it.
        NotificationCenter.INSTANCE.addCallbacks(ShareResultCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(ToLoginCallBack.class);
        // GetFileSizeCallBack belongs to the album package but is passed here, outside
        // initAlbumCallBack. Look in both places when changing album callbacks.
        NotificationCenter.INSTANCE.addCallbacks(GetFileSizeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DoClearCacheCallback.class);
        // CoinInfoListCallBack is the only coin-package class and has no coin helper.
        // AppConstantCallBack, GetBrandListCallBack and StartPageInfoCallback after it come from
        // the root package.
        NotificationCenter.INSTANCE.addCallbacks(CoinInfoListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AppConstantCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetBrandListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(StartPageInfoCallback.class);
        // Each helper below only makes addCallbacks calls with class literals. Reordering the
        // helpers therefore only changes the order of those calls, and any effect of that order
        // depends on NotificationCenter.
        initAlbumCallBack();
        initMallCallBack();
        initUserInfoCallback();
        initPostCallBack();
        initPayCallBack();
        // initPlazaCallBack is the largest group. It also passes several classes from the post
        // package and one from the mall package.
        initPlazaCallBack();
        initMessageCallBack();
        initMediaCallBack();
        initCouponCallBack();
        initDiscoveryCallBack();
        initUpdateCallback();
        initExpertCallBack();
        // The activity helper passes six of the seven activity-package classes. The seventh,
        // GetDesignerActivityCompleteListCallBack, is passed in initExpertCallBack.
        initActivityTopicCallBack();
        initCollocationCallBack();
        initOfficialCallback();
        initAccessoriesCallBack();
        initGoldModelCallBack();
        initJewelryModelCallback();
        initJewelryStoreHouseModelCallback();
        // Despite its name, initRegisterModelCallback passes the two sign-package classes,
        // GetSignCallBack and CheckSignCallBack.
        initRegisterModelCallback();
        initTopicModelCallback();
        initLikeCallBack();
        initLiveCallBack();
        initCommentCallBack();
        // These last three calls run after all helpers. MediaRecordUpdateCallBack comes from the
        // record package, and the two follow callbacks come from the root package, so none of them
        // has a helper.
        NotificationCenter.INSTANCE.addCallbacks(MediaRecordUpdateCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostFollowAddCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostFollowDelCallBack.class);
    }

    /**
     * Passes the two comment-package classes, for the comment list and for adding a comment.
     * CommentModel is built near the end of initModel.
     */
    private void initCommentCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(GetCommentListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostAddCommentCallBack.class);
    }

    /**
     * Passes all eight live-package classes imported here, from room lists through playback and
     * online changes to notices. LiveStreamStatusChange is passed the same way as the others even
     * though its name lacks the CallBack suffix.
     */
    private void initLiveCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(LiveRoomListCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(PlayBackListCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(LiveDetailCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(OnlineChangeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(LiveStreamStatusChange.class);
        NotificationCenter.INSTANCE.addCallbacks(LiveRoomEndCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(LiveRoomJewelryCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(LiveAddNoticeCallback.class);
    }

    /**
     * Passes the two like-package classes, for finding the like list and for posting a like.
     */
    private void initLikeCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(OnFindLikeListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(OnPostLikeCallBack.class);
    }

    /**
     * Passes all nine topic-package classes imported here, covering topic lists, details, users,
     * posts, hot tags, and following and unfollowing a topic.
     */
    private void initTopicModelCallback() {
        NotificationCenter.INSTANCE.addCallbacks(GetHotTopicListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaDesignerTopicListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetTopicInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetTopicUserListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetTopicPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetTopicListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(TagHotListCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(AddFollowTopicCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DelFollowTopicCallBack.class);
    }

    /**
     * Passes the sign package's two classes. The helper's name mentions register, but only sign
     * callbacks go through it.
     */
    private void initRegisterModelCallback() {
        NotificationCenter.INSTANCE.addCallbacks(GetSignCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CheckSignCallBack.class);
    }

    /**
     * Passes three jewelrystorehouse-package classes: list, info and keyword search.
     * TaoBaoCommodityInfoCallBack, from the same package, is passed in initJewelryModelCallback
     * instead.
     */
    private void initJewelryStoreHouseModelCallback() {
        NotificationCenter.INSTANCE.addCallbacks(GetJewelryListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetJewelryInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetJewelryListByKeywordCallBack.class);
    }

    /**
     * Mostly passes post-package classes, such as reply lists, content, wishes, comments, sharing
     * and jewelry card deletion. It also passes TaoBaoCommodityInfoCallBack from the
     * jewelrystorehouse package. JewelryModelCallBack, despite its name, is passed in
     * initPostCallBack, not here.
     */
    private void initJewelryModelCallback() {
        NotificationCenter.INSTANCE.addCallbacks(JewelryReplyListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(JewelryContentCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddWishCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(JewelryCommentCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(ShareToNectarCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(DeleteJewelryCardCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(TaoBaoCommodityInfoCallBack.class);
    }

    /**
     * Passes the three gold-package classes for invite numbers, sign-in days and posting a
     * sign-in. GetSingInDayCallBack is spelled as it stands in its package.
     */
    private void initGoldModelCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(PostInviteNumberCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSingInDayCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostSignInCallBack.class);
    }

    /**
     * Passes the two accessories-package classes, PostMyAccessoriesCallBack and SetStoryCallBack.
     */
    private void initAccessoriesCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(PostMyAccessoriesCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(SetStoryCallBack.class);
    }

    /**
     * Passes the single official-package class, OfficialTopicCallBack.
     */
    private void initOfficialCallback() {
        NotificationCenter.INSTANCE.addCallbacks(OfficialTopicCallBack.class);
    }

    /**
     * Passes all thirteen collocation-package classes imported here. IsMyCollocationPostExists,
     * which lives in the plaza package, is passed in initPlazaCallBack instead.
     */
    private void initCollocationCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(CollocationPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(MyStyleCollocationCountCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(StyleTagCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CollocationMastersListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetMyCollocationRecordCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetMatchRecordDetailCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetStylistCommentsCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddCollocationQuestionCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CreateCollocationPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddImgToCollocationQuestionCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetLinkedPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(HaveMatchRecordCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetMyCollocationPostListReqCallBack.class);
    }

    /**
     * Passes six activity-package classes, for titles, lists, designer activity info, item lists
     * and votes. The trailing blank line inside the body has no effect.
     */
    private void initActivityTopicCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(ActivityTopicTitleCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ActivityListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDesignerActivityInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetActivityItemListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDesignerActivityInfoListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostDesignerActivityVoteCallBack.class);

    }

    /**
     * Passes four expert-package classes plus GetDesignerActivityCompleteListCallBack from the
     * activity package. Keep that in mind when moving activity callbacks.
     */
    private void initExpertCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(RecommendExpertCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ExpertTypeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(JewelryPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostApplyMasterCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDesignerActivityCompleteListCallBack.class);
    }

    /**
     * Passes the one update-package class, FinishDownApkCallBack.
     */
    private void initUpdateCallback() {
        NotificationCenter.INSTANCE.addCallbacks(FinishDownApkCallBack.class);
    }

    /**
     * Passes the discovery-package classes, plus GetJewelryListByTagCallBack from the root package
     * and the two brand-package classes, GetBrandInfoCallBack and GetFollowBrandListCallBack.
     * There is no separate brand helper.
     */
    private void initDiscoveryCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(GetRecommendExpertsCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetTopTenthDesignersCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetJewelryPostByObjectTypeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddPraiseByTargetTypeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DelPraiseByTargetTypeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetCasketObjectListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetUpUserListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetJewelryPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ListSomeOfficialPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetStarListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDesignerListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddFlowerToStarCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetStarInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPostListByTagCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSearchCommodityRecommendCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDiscoveryIndexDataCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSomeEssenceByTagCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetJewelryListByBrandCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetJewelryListByTagCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetBrandInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetFollowBrandListCallBack.class);
    }

    /**
     * Passes the five coupon-package classes, covering lists, adding, records, the first coupon
     * and coupon messages.
     */
    private void initCouponCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(CouponListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddCouponCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CouponRecordListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(FirstCouponGetCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CouponMsgCallBack.class);
    }

    /**
     * Passes the six message-package classes: single chat messages, deleting chat lists, message
     * lists, read state, sending and receiving.
     */
    private void initMessageCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(ChatMessageCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DeleteChatListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ChatMessageListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ReadChatCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(SendChatMessageCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ReceiveChatMessageCallBack.class);
    }

    /**
     * Passes the album-package classes for folders, images, selection changes and video lists.
     * GetFileSizeCallBack, from the same package, is passed directly in initCallBack.
     */
    private void initAlbumCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(AlbumFolderCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AlbumFolderCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AlbumImgCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AlbumSelImgChangeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AlbumVideoListCallBack.class);
    }

    /**
     * Passes the two media-package classes, for play state and for progress.
     */
    private void initMediaCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(MediaPlayStateCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(MediaProgressCallBack.class);
    }

    /**
     * Passes the plaza-package classes, plus post-package ones: PostDelPraiseCallBack,
     * PostAddPraiseCallBack, GetRecommendList, GetPostUserInfoCallBack and
     * PostJewelryContentCallback. It also passes GetMallIndexBannerCallBack from the mall package.
     * Two praise pairs appear here, one from plaza and one from post, and they are distinct
     * classes.
     */
    private void initPlazaCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(AddPraiseCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostDelPraiseCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostAddPraiseCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DelPraiseCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ReportPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddCollectCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DelCollectCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(SearchPostListByKeywordCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(VideoPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPostSetDetailCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(GetCommodityPostSetItemsCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(GetRecommendPostSetItemsCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(NewestListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetRecommendUsersCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(FriendPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(FollowListPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetRecommendList.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPostUserInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostShoppingList.class);
        NotificationCenter.INSTANCE.addCallbacks(PostJewelryContentCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(PureVideoPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PureVideoRecommendCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(NewestPostUpdateCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddNewestPostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSomeCollegeVideoPostCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(GetAllCollegeVideoPostCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(JiuJiePostDetailCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(JiujieChooseCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(QueryPostSetWithCommodityDetailCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(QueryPostSetWithCommodityListCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(GetFocusinfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(IsMyCollocationPostExists.class);
        NotificationCenter.INSTANCE.addCallbacks(GetAppIndexBannerCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(BannerCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetMallIndexBannerCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaStarPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaStarRankingListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSomeSameCommodityRecommendCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetCelebrityPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSomeCelebritiesCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetCelebrityListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaDesignerPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaDesignerListForTabsCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSomeDesignerListByTypeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDesignerListByTypeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPastWinningWorksCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSameCommodityRecommendCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDesignerActivityListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetDesignerSubTypeListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaDesignerListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPostRecommendCommodityListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPostListByPostTagCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaLiveRoomListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(FetchLuckyMoneyCallBack.class);
        // The last plaza-group call. FetchLuckyMoneyCallBack and GetPlazaIndexDataCallBack come
        // just before the helper returns.
        NotificationCenter.INSTANCE.addCallbacks(GetPlazaIndexDataCallBack.class);

    }

    /**
     * Passes the four pay-package classes, covering the general pay result and the two
     * payment-provider results.
     */
    private void initPayCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(PayCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(WxPayResultCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AliPayCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(WxPostResultCallBack.class);
    }

    /**
     * Passes post-package reply, content, request, delete, question-count and star-list classes.
     * It also passes three plaza-package ones: AdvertisingCallBack, PlazaListCallBack and
     * JewelryModelCallBack.
     */
    private void initPostCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(AdvertisingCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PlazaListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(JewelryModelCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostReplyListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostReplyReturnCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostReplyOneReturnCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(PostDefaultContentCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostRequestCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DeletePostCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetQuestionCountCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetListStarsCallBack.class);
    }

    /**
     * Passes the user-package classes for profiles, follows, fans, caskets, stylists, levels,
     * ranks and login. ThirdLoginCallBack comes from the root package and is passed here too.
     * GetMyCommodityWishNoteCallBack, from the user package, is passed in initMallCallBack
     * instead.
     */
    private void initUserInfoCallback() {
        NotificationCenter.INSTANCE.addCallbacks(UserInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(FollowCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DelFollowCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UserPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UserFansListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UserCasketCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UserCasketInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UpdateImgCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UserCollectionPostListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(FollowListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UnreadMsgCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UserCoinCount.class);
        NotificationCenter.INSTANCE.addCallbacks(SetNickNameCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ExpertListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(JewelryCardListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(SearchUsersByNickNameCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetMyStylistCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetMyStylistServiceCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetStylistDetailCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetStylistReplyCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetGradeListForStylistCallback.class);
        NotificationCenter.INSTANCE.addCallbacks(GetExpertTypesCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ConfirmStylistGradeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(LogInCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ThirdLoginCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UserInfoOpCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetUserLevelInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetExpertRankListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ProfileListCallBack.class);
    }

    /**
     * Passes the mall-package classes for categories, commodities, addresses, shopping cart,
     * orders, shipping, wishes and keyword search. It also passes GetMyCommodityWishNoteCallBack
     * from the user package.
     */
    private void initMallCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(GetCategoryListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetNewCommodityListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CommodityCommentListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddressAddOrUpdateCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddressDeleteCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetAddressListDataCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CommodityInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CommodityShoppingCarCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(BuyShoppingCarCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(OrderIndoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(MyOrderIndoListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetShippingInfoCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ByOrderListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostCommentCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(BuyProductCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ShoppingCarCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DeleteOrderFromCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(MallHomeCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(MallSpecialDetailCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(CommodityDetailAttributeSelCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(ShoppingCartCountCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(UpdateDefaultAddressCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetProductListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetMyCommodityWishNoteCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(AddWishForCommodityCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(DeleteWishCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetGoodCommodityListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSeckillListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetSpecialOfferListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(SearchMallListByKeyWordCallBack.class);
    }

    /*****[Start]initModelFuction****/
    private void initModel() {
        // Creates each model only when its field is still null, and passes getApplication() to
        // every constructor. Repeated calls keep the existing instances. Creation follows the
        // order of this method, not the field list: casketModel first, which isInitModel relies
        // on, and searchModel last. If a constructor throws, the models after it in this order
        // stay null while the earlier ones are already set. A constructor that reads another model
        // through AppModel.INSTANCE sees null for any model built later in this list.
        if (casketModel == null) {
            casketModel = new CasketModel(getApplication());
        }
        // activityTopicModel is built second, right after casketModel, even though its field is
        // declared far lower.
        if (activityTopicModel == null) {
            activityTopicModel = new ActivityTopicModel(getApplication());
        }
        if (casketResModel == null) {
            casketResModel = new CasketResModel(getApplication());
        }
        if (postingModel == null) {
            postingModel = new PostingModel(getApplication());
        }
        if (uploadModel == null) {
            uploadModel = new UploadModel(getApplication());
        }

        // From mallModel on, the order roughly follows the field list, but not exactly.
        // couponMode, coinMode and shareModel all appear later than their fields.
        if (mallModel == null) {
            mallModel = new MallModel(getApplication());
        }
        if (userModel == null) {
            userModel = new UserModel(getApplication());
        }
        if (plazaModel == null) {
            plazaModel = new PlazaModel(getApplication());
        }
        if (payModel == null) {
            payModel = new PayModel(getApplication());
        }
        if (loginModel == null) {
            loginModel = new LoginModel(getApplication());
        }
        if (albumModel == null) {
            albumModel = new AlbumModel(getApplication());
        }
        if (statisticsModel == null) {
            statisticsModel = new StatisticsModel(getApplication());
        }
        if (messageModel == null) {
            messageModel = new MessageModel(getApplication());
        }
        if (updateModel == null) {
            updateModel = new UpdateModel(getApplication());
        }
        if (couponMode == null) {
            couponMode = new CouponModel(getApplication());
        }
        if (discoveryModel == null) {
            discoveryModel = new DiscoveryModel(getApplication());
        }
        if (advertModel == null) {
            advertModel = new AdvertModel(getApplication());
        }
        if (expertModel == null) {
            expertModel = new ExpertModel(getApplication());
        }
        if (collocationModel == null) {
            collocationModel = new CollocationModel(getApplication());
        }
        if (coinMode == null) {
            coinMode = new CoinModel(getApplication());
        }
        if (officialModel == null) {
            officialModel = new OfficialModel(getApplication());
        }
        if (accessoriesModel == null) {
            accessoriesModel = new AccessoriesModel(getApplication());
        }
        if (goldModel == null) {
            goldModel = new GoldModel(getApplication());
        }
        if (jewelryCardModel == null) {
            jewelryCardModel = new JewelryCardModel(getApplication());
        }
        if (jewelryStoreHouseModel == null) {
            jewelryStoreHouseModel = new JewelryStoreHouseModel(getApplication());
        }
        // shareModel is built here, after the jewelry models, even though its field sits among the
        // early ones.
        if (shareModel == null) {
            shareModel = new ShareModel(getApplication());
        }
        if (signModel == null) {
            signModel = new SignModel(getApplication());
        }
        if (topicModel == null) {
            topicModel = new TopicModel(getApplication());
        }

        if (downLoadModel == null) {
            downLoadModel = new DownLoadModel(getApplication());
        }
        if (likeMode == null) {
            likeMode = new LikeModel(getApplication());
        }
        if (liveModel == null) {
            liveModel = new LiveModel(getApplication());
        }
        if (commentModel == null) {
            commentModel = new CommentModel(getApplication());
        }
        // crashModel is created second to last. A crash-related model built this late does not
        // exist while the models above it are being constructed.
        if (crashModel == null) {
            crashModel = new CrashModel(getApplication());
        }
        if (searchModel == null) {
            searchModel = new SearchModel(getApplication());
        }
    }

    /**
     * Returns the field as it is: null before initModel, the same instance afterwards. None of the
     * accessors create a model on demand, so code that may run before init should check
     * isInitModel or check for null.
     */
    public CouponModel couponMode() {
        return couponMode;
    }

    /**
     * Like every accessor here, it only reads the field and does no creation or synchronization.
     */
    public CommentModel commentModel() {
        return commentModel;
    }

    /**
     * Returns the field spelled coinMode. The method name keeps that spelling.
     */
    public CoinModel coinMode() {
        return coinMode;
    }

    /**
     * Returns the first model initModel builds. isInitModel tests this same field.
     */
    public CasketModel casketModel() {
        return casketModel;
    }

    public CasketResModel casketResModel() {
        return casketResModel;
    }

    public PostingModel postingModel() {
        return postingModel;
    }

    public UploadModel uploadModel() {
        return uploadModel;
    }

    public MallModel mallModel() {
        return mallModel;
    }

    /**
     * The method is named searchMode, but it returns the searchModel field, which is built last in
     * initModel.
     */
    public SearchModel searchMode() {
        return searchModel;
    }

    public UserModel userModel() {
        return userModel;
    }

    public PayModel payModel() {
        return payModel;
    }

    public LoginModel loginModel() {
        return loginModel;
    }

    /**
     * Both plazaModel() and postReplyModel() lead to this same field.
     */
    public PlazaModel plazaModel() {
        return plazaModel;
    }

    /** The post pages' replies (PlazaModel sends them). */
    public PlazaModel postReplyModel() {
        // Goes through plazaModel() instead of a field of its own. It therefore returns exactly
        // the same object as plazaModel() and is null at the same times. There is no separate
        // reply model to build.
        return plazaModel();
    }

    public AlbumModel albumModel() {
        return albumModel;
    }

    public ShareModel shareModel() {
        return shareModel;
    }

    public StatisticsModel statisticsModel() {
        return statisticsModel;
    }

    public MessageModel messageModel() {
        return messageModel;
    }

    public UpdateModel updateModel() {
        return updateModel;
    }

    public DiscoveryModel discoveryModel() {
        return discoveryModel;
    }

    public AdvertModel advertModel() {
        return advertModel;
    }

    /**
     * The method name is shorter than its field: activityModel() returns activityTopicModel.
     */
    public ActivityTopicModel activityModel() {
        return activityTopicModel;
    }

    public AccessoriesModel accessoriesModel() {
        return accessoriesModel;
    }

    public GoldModel goldModel() {
        return goldModel;
    }

    public ExpertModel expertModel() {
        return expertModel;
    }

    public CollocationModel collocationModel() {
        return collocationModel;
    }

    public OfficialModel officialModel() {
        return officialModel;
    }

    public JewelryCardModel jewelryCardModel() {
        return jewelryCardModel;
    }

    public JewelryStoreHouseModel jewelryStoreHouseModel() {
        return jewelryStoreHouseModel;
    }

    public SignModel signModel() {
        return signModel;
    }

    public TopicModel topicModel() {
        return topicModel;
    }

    public DownLoadModel downLoadModel() {
        return downLoadModel;
    }

    /**
     * Returns the field spelled likeMode. The method keeps that spelling.
     */
    public LikeModel likeMode() {
        return likeMode;
    }

    public LiveModel liveModel() {
        return liveModel;
    }

    /**
     * Returns null until initModel reaches its second-to-last step.
     */
    public CrashModel crashModel() {
        return crashModel;
    }

    /*****[End]initModelFunction****/
    public Application getApplication() {
        // Returns the reference stored by initApplication, or null before that call. initModel
        // passes this value to every model constructor, and exitApp hands it to MobclickAgent.
        return nectarApplication;
    }

    public Context getContext() {
        // Checks for null first, so before initApplication it returns null instead of throwing a
        // NullPointerException. After that it asks the stored application for its application-wide
        // Context.
        return nectarApplication != null ? nectarApplication.getApplicationContext() : null;
    }

    /**
     * 检查当前线程是否UI线程
     */
    public boolean isUiThread() {
        // Compares the calling thread's id with the id of the thread that owns the main Looper.
        // For example, a call from a background worker thread yields two different ids and returns
        // false, while a call from the main thread returns true.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public void setShowStart() {
        // A one-way switch. The first call sets the flag to true, and later calls change nothing.
        isShowStart = true;
    }

    public boolean getShowStart() {
        // Returns true once setShowStart has been called in this process, and false before that.
        return isShowStart;
    }

    public void exitApp() {
        // Closes AppLog, then reports the process kill to the MobclickAgent analytics library,
        // then ends the process with status 0.
        try {
            // Both calls share one try block. If AppLog.close throws, onKillProcess is skipped.
            // The empty catch discards the exception so the exit below still happens.
            AppLog.close();
            MobclickAgent.onKillProcess(getApplication());
        } catch (Exception e) {
        }
        // Runs whether or not the try block failed. Status 0 reports a normal exit, and no code
        // after this call in the method runs.
        System.exit(0);
    }

    public boolean isInitModel() {
        // Checks only casketModel, the first model initModel creates. A true result means
        // initModel got past its first step. It does not prove that every other model field, or
        // the callback step in init, has completed.
        return casketModel != null;
    }


}
