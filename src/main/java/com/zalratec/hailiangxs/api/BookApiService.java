/*
 * Declares the reading app's backend HTTP API as a Retrofit interface, with one abstract method
 * per request, and Retrofit builds the implementation at runtime. Each method's annotations fix
 * the verb, the path and how its arguments are encoded: form fields, query strings, a converted
 * request body, or multipart parts. All but three methods return an RxJava 1 Observable, which
 * sends the request when subscribed and emits the response bean converted by the Retrofit
 * instance's converter. The other three return a Call of raw ResponseBody that the caller must
 * enqueue or execute itself. No state lives here; the base URL, converters and the RxJava call
 * adapter all come from the Retrofit instance that creates it.
 */
package com.zalratec.hailiangxs.api;

import com.zalratec.hailiangxs.bean.AdInfoResp;
import com.zalratec.hailiangxs.bean.AddInviteResp;
import com.zalratec.hailiangxs.bean.AliPayResp;
import com.zalratec.hailiangxs.bean.BannerResp;
import com.zalratec.hailiangxs.bean.Base;
import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.BindingListResp;
import com.zalratec.hailiangxs.bean.BindingResp;
import com.zalratec.hailiangxs.bean.BookCatalogs;
import com.zalratec.hailiangxs.bean.BookRecommendResp;
import com.zalratec.hailiangxs.bean.BookResp;
import com.zalratec.hailiangxs.bean.BookTypeResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.BuyBookListResp;
import com.zalratec.hailiangxs.bean.BuyResp;
import com.zalratec.hailiangxs.bean.CateMode2Resp;
import com.zalratec.hailiangxs.bean.CateRankResp;
import com.zalratec.hailiangxs.bean.ChapterBuyResp;
import com.zalratec.hailiangxs.bean.ChapterCacheInfoResp;
import com.zalratec.hailiangxs.bean.ConfigResp;
import com.zalratec.hailiangxs.bean.ConsumeOrderResp;
import com.zalratec.hailiangxs.bean.ContentLocalResp;
import com.zalratec.hailiangxs.bean.CouponsDetailResp;
import com.zalratec.hailiangxs.bean.CouponsListResp;
import com.zalratec.hailiangxs.bean.FeedBack;
import com.zalratec.hailiangxs.bean.FeedBackResp;
import com.zalratec.hailiangxs.bean.FreeTimeResp;
import com.zalratec.hailiangxs.bean.GetCommentsResp;
import com.zalratec.hailiangxs.bean.GiftConvertResp;
import com.zalratec.hailiangxs.bean.HistoryRequest;
import com.zalratec.hailiangxs.bean.HistoryResp;
import com.zalratec.hailiangxs.bean.LoginResp;
import com.zalratec.hailiangxs.bean.MarqueeResp;
import com.zalratec.hailiangxs.bean.MineResp;
import com.zalratec.hailiangxs.bean.MultiBooksResp;
import com.zalratec.hailiangxs.bean.MyChannelResp;
import com.zalratec.hailiangxs.bean.MyInciteResp;
import com.zalratec.hailiangxs.bean.OrderStatusResp;
import com.zalratec.hailiangxs.bean.PayOrderResp;
import com.zalratec.hailiangxs.bean.PayTypeResp;
import com.zalratec.hailiangxs.bean.ProductResp;
import com.zalratec.hailiangxs.bean.ProfitListResp;
import com.zalratec.hailiangxs.bean.ReadCacheResp;
import com.zalratec.hailiangxs.bean.ReadRewardResp;
import com.zalratec.hailiangxs.bean.ReadRuleResp;
import com.zalratec.hailiangxs.bean.SearchResultResp;
import com.zalratec.hailiangxs.bean.ShakeResp;
import com.zalratec.hailiangxs.bean.ShareResp;
import com.zalratec.hailiangxs.bean.ShelfBookInfo;
import com.zalratec.hailiangxs.bean.ShuChengResp;
import com.zalratec.hailiangxs.bean.SignResp;
import com.zalratec.hailiangxs.bean.SysInitResp;
import com.zalratec.hailiangxs.bean.UnZhifubaoResp;
import com.zalratec.hailiangxs.bean.UserCouponsResp;
import com.zalratec.hailiangxs.bean.UserInfoResp;
import com.zalratec.hailiangxs.bean.UserShelfInfo;
import com.zalratec.hailiangxs.bean.VipFreeResp;
import com.zalratec.hailiangxs.bean.WakeUpResp;
import com.zalratec.hailiangxs.bean.WalletRecordResp;
import com.zalratec.hailiangxs.bean.WalletResp;
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp;
import com.zalratec.hailiangxs.bean.WordsResp;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Paths starting with a slash resolve against the host root and drop any path in the base URL,
 * while the few without one (such as book/buy and activity/get_gift) are appended to the base
 * URL's path. Endpoints using a FieldMap or QueryMap expect the caller to build the full parameter
 * map, and Retrofit rejects a map holding a null key or value.
 */
public interface BookApiService {

    /*登录*/
    @FormUrlEncoded
    @POST("/public/login")
    Observable<LoginResp> login(@FieldMap Map<String, String> paramsMap);

    /*第三方登录*/
    @FormUrlEncoded
    @POST("/public/thirdlogin")
    Observable<LoginResp> thirdlogin(@FieldMap Map<String, String> paramsMap);

    /*获取验证码*/
    @FormUrlEncoded
    @POST("/captcha/validatecode")
    Observable<BaseBean> getValidateCode(@Field("mobile") String mobile, @Field("type") String type);

    /*初始化接口*/
    @FormUrlEncoded
    @POST("/public/sys_init")
    Observable<SysInitResp> sysInit(@FieldMap Map<String, String> paramsMap);

    /*获取书架信息*/
    @FormUrlEncoded
    @POST("/book/shelf_list")
    Observable<Books> getShelfList(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取系统分类
     *
     * ios 瀑布流
     */
    @FormUrlEncoded
    @POST("/book/types_yunpeng_ios")
    Observable<CateMode2Resp> getFenLei(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取阅读规则
     */
    @FormUrlEncoded
    @POST("/book/read_rule")
    Observable<ReadRuleResp> getreadProfit(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取个人空间信息
     */
    @FormUrlEncoded
    @POST("/user/user_space")
    Observable<MineResp> getMineInfo(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/user/info")
    Observable<UserInfoResp> getUserInfo(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取我的金币接口
     */
    @FormUrlEncoded
    @POST("/user/coin_info")
    Observable<WalletResp> getWallet(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取支付历史记录接口
     */
    @FormUrlEncoded
    @POST("/user/bankroll_history")
    Observable<WalletRecordResp> getRecordList(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取支付类型列表接口
     */
    @FormUrlEncoded
    @POST("/recharge/type_list")
    Observable<PayTypeResp> getPayList(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取商品包接口
     */
    @FormUrlEncoded
    @POST("/recharge/product_list")
    Observable<ProductResp> getProductList(@FieldMap Map<String, String> paramsMap);

    /**
     * Sends a bodiless POST to the same path as getZhifubao, but parses the reply as
     * UnZhifubaoResp rather than BaseBean, so the two callers see different fields from one
     * endpoint.
     */
    @POST("/pay/alipay_cycle_unsign")
    Observable<UnZhifubaoResp> getUserCouponsNumber1();

    /**
     * 获取我的优惠券数量
     */
    @POST("/recharge/user_coupons_number")
    Observable<UserCouponsResp> getUserCouponsNumber();

    /**
     * 获取代金券列表接口
     */
    @FormUrlEncoded
    @POST("/recharge/coupons_list")
    Observable<CouponsListResp> getCouponsList(@Field("status") String status, @Field("page_index") String page_index, @Field("page_num") String page_num);

    /*新版代金券详情*/
    @FormUrlEncoded
    @POST("/recharge/new_uoupons_info")
    Observable<CouponsDetailResp> getNewsCouponsDetails(@Field("coupons_id") String coupons_id);

    /**
     * 支付接口
     */
    @FormUrlEncoded
    @POST("/pay/buy")
    Observable<BuyResp> productBuy(@FieldMap Map<String, String> paramsMap);

    /**
     * 订单状态接口
     */
    @FormUrlEncoded
    @POST("/pay/order_status")
    Observable<OrderStatusResp> getOrderStatus(@Field("order_id") String order_id);

    /*充值订单列表*/
    @FormUrlEncoded
    @POST("/pay/order_list")
    Observable<PayOrderResp> getPayOrderList(@FieldMap Map<String, String> paramsMap);

    /*消费记录列表*/
    @FormUrlEncoded
    @POST("/consume/order_list")
    Observable<ConsumeOrderResp> getConsumeOrderList(@FieldMap Map<String, String> paramsMap);

    /**
     * 小说详细信息
     */
    @FormUrlEncoded
    @POST("/novel/detail")
    Observable<BookResp> getNovelDetail(@Field("nid") Integer nid);

    /**
     * 推荐列表（多本）
     */
    @FormUrlEncoded
    @POST("/novel/recommend")
    Observable<MultiBooksResp> getMultiBooks(@Field("nid") Integer nid, @Field("tid") Integer tid);

    /*获取章节列表*/
    @FormUrlEncoded
    @POST("/chapter/all")
    Observable<BookCatalogs> getCatalog(@Field("nid") Integer nid);

    /**
     * 获取内容
     */
    @GET("/book/xiaoshuo/bookRead")
    Call<ResponseBody> getContent(@QueryMap Map<String, String> paramsMap);

    /**
     * app/read/feedback  提交反馈（post）
     */
    @POST("/app/read/feedback")
    Observable<ResponseBody> submitFeedback(@Body FeedBack feedBack);

    /**
     * app/read/bookshelf 提交书架（post）
     */
    @POST("/app/read/bookshelf")
    Observable<Books> submitShelf(@Body ShelfBookInfo shelfBookInfo);

    /**
     * app/read/userBookshelf 获取书架（post）
     */
    @POST("/app/read/userBookshelf")
    Observable<Books> submitUserShelf(@Body UserShelfInfo userShelfInfo);

    /*同步阅读历史记录*/
    @POST("/app/user/readLog")
    Observable<HistoryResp> syncHistorys(@Body HistoryRequest requestBody);

    /**
     * 获取设置信息
     */
    @GET("/config")
    Observable<ConfigResp> getConfig();

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("/user/updateuser")
    Observable<UserInfoResp> updateUserInfo(@FieldMap Map<String, String> paramsMap);

    /*购买章节*/
    @FormUrlEncoded
    @POST("book/buy")
    Observable<ChapterBuyResp> getChapterBuy(@FieldMap Map<String, String> paramsMap);

    /**
     * 阅读奖励
     */
    @FormUrlEncoded
    @POST("/book/read_reward")
    Observable<ReadRewardResp> getReadReward(@FieldMap Map<String, String> paramsMap);

    /**
     * 分享得币
     *
     * @param paramsMap
     * @return
     */
    @FormUrlEncoded
    @POST("/user/share_coin")
    Observable<ShareResp> getShareCoin(@FieldMap Map<String, String> paramsMap);

    /**
     * 上传收藏书籍
     */
    @FormUrlEncoded
    @POST("/book/sync_shelf")
    Observable<BaseBean> syncShuJia(@Field("bookids") String bookids);

    /**
     * Adds one book by numeric id under the form field book_id, so the id is always sent because
     * an int cannot be null.
     */
    @FormUrlEncoded
    @POST("/book/add_shelf")
    Observable<BaseBean> joinShuJia(@Field("book_id") int book_id);

    /**
     * Unlike joinShuJia, this takes the ids as a single String in the field bookids, so the caller
     * decides how several ids are joined before the call.
     */
    @FormUrlEncoded
    @POST("/book/del_shelf")
    Observable<BaseBean> delShelf(@Field("bookids") String bookids);


    /*获取章节缓存信息*/
    @FormUrlEncoded
    @POST("/chapterefs/cache_info")
    Observable<ChapterCacheInfoResp> getChapterCacheInfo(@FieldMap Map<String, String> paramsMap);

    /*获取阅读缓存数据*/
    @FormUrlEncoded
    @POST("/chapterefs/content_cache")
    Observable<ReadCacheResp> getReadCache(@FieldMap Map<String, String> paramsMap);


    /*获取阅读数据*/
    @FormUrlEncoded
    @POST("/chapterefs/content")
    Observable<ContentLocalResp> getBookContent(@FieldMap Map<String, String> paramsMap);

    /*阅读数据本地*/
    @FormUrlEncoded
    @POST("/chapterefs/content")
    Call<ResponseBody> getContentLocal(@FieldMap Map<String, String> paramsMap);

    /*用户认证*/
    @FormUrlEncoded
    @POST("/public/user_auth")
    Observable<BaseBean> userAuth(@FieldMap Map<String, String> paramsMap);

    /*退出登录*/
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<BaseBean> Logout(@FieldMap Map<String, String> paramsMap);

    /*广告列表*/
    @FormUrlEncoded
    @POST("/ads/list_info")
    Observable<AdInfoResp> getAdInfo(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取已绑定的提现账号列表
     *
     * @param paramsMap
     * @return
     */
    @FormUrlEncoded
    @POST("/user/binding_list")
    Observable<BindingListResp> bindingList(@FieldMap Map<String, String> paramsMap);

    /**
     * 绑定新提现账号
     *
     * @param paramsMap
     * @return
     */
    @FormUrlEncoded
    @POST("/user/binding")
    Observable<BindingResp> bindingCash(@FieldMap Map<String, String> paramsMap);

    /*解绑提现账号*/
    @FormUrlEncoded
    @POST("/user/remove_binding")
    Observable<BaseBean> removeBinding(@FieldMap Map<String, String> paramsMap);

    /*问题反馈*/
    @FormUrlEncoded
    @POST("/public/insertuserfeedback")
    Observable<BaseBean> feedback(@FieldMap Map<String, String> paramsMap);

    /**
     * 获取问题反馈列表接口
     */
    @FormUrlEncoded
    @POST("/public/feedback_list")
    Observable<FeedBackResp> getFeedBackList(@Field("page_index") int page_index);

    /**
     * 获取书城频道详情
     */
    @FormUrlEncoded
    @POST("/book/city_channel_detail")
    Observable<ShuChengResp> getShuChengList(@Field(value = "channel_id", encoded = true) String channel_id);

    /**
     * 获取当前用分成列表
     */
    @FormUrlEncoded
    @POST("/book/profit_list")
    Observable<ProfitListResp> getProfitList(@Field("page_index") int page_index);

    /**
     * 排行榜和分类接口
     */
    @FormUrlEncoded
    @POST("/book/ranks")
    Observable<CateRankResp> getType(@Field("type") int type,@Field("gender") int gender);
    /*获取限时免费列表*/
    @FormUrlEncoded
    @POST("book/limit_free_list")
    Observable<VipFreeResp> getVipFreeList(@Field("type_id") int type_id,@Field("pn") int pn,@Field("count") int count);

    /*获取搜索结果*/
    @FormUrlEncoded
    @POST("/search/result")
    Observable<SearchResultResp> search(@Field("kw") String kw, @Field("pn") int pn,@Field("file_type") String file_type);

    /*获取搜索联想词*/
    @FormUrlEncoded
    @POST("/search/suggest")
    Observable<WordsResp> getAutocompletes(@Field("kw") String kw,@Field("file_type") String file_type);

    /**
     * 获取书籍分页列表
     * 字段类型 备注
     * type_id 是 int 分类ID
     * pn 是 int 分页序号
     * <p>
     * 更多书籍
     */
    @FormUrlEncoded
    @POST("/book/types")
    Observable<BookTypeResp> getBookTypeList(@Field("type_id") int type_id, @Field("pn") int pn);

    /*获取购买书籍历史*/
    @FormUrlEncoded
    @POST("/consume/order_voice_list")
    Observable<BuyBookListResp> getBuyBookList(@FieldMap Map<String, String> paramsMap);

    /*获取阅读历史*/
    @FormUrlEncoded
    @POST("/book/get_read_history")
    Observable<Books> getReadHRistory(@Field("count") int count, @Field("pn") int pn);

    /*添加阅读历史*/
    @FormUrlEncoded
    @POST("/book/add_read_history")
    Observable<ResponseBody> getAddReadHRistory(@Field("book_id") int book_id, @Field("chapter_id") int chapter_id,@Field("chapter_name") String chapter_name);

    /*删除阅读历史*/
    @FormUrlEncoded
    @POST("/book/del_read_history")
    Observable<ResponseBody> getDelReadHRistory(@Field("book_id") String book_id);

    /**
     * 提交阅读时长
     */
    @FormUrlEncoded
    @POST("/book/add_readtime")
    Observable<WeekReadtimelenResp> saveReadtimelen(@Field("read_time") int read_time);

    /*设置自动购买章节*/
    @FormUrlEncoded
    @POST("book/buy_status")
    Observable<BaseBean> setAutoBuy(@Field("buy_chapter_status") String buy_chapter_status);

    /*统计日志*/
    @GET("/collect_log/action/book_action")
    Observable<BaseBean> collectBookAction(@QueryMap Map<String, String> params);

    /**
     * Like the other collect_log GET endpoints, every map entry is URL-encoded into the query
     * string and the reply is only read as a BaseBean status.
     */
    @GET("/collect_log/action/user_action")
    Observable<BaseBean> getUserLog(@QueryMap Map<String, String> params);

    /**
     * Reports a book error to the collect_log service, with the caller-built map supplying all
     * parameters as query values.
     */
    @GET("/collect_log/action/book_error")
    Observable<BaseBean> getBookErrorLog(@QueryMap Map<String, String> params);

    /**
     * Sends chapter details as query parameters to the same collect_log action group as
     * book_action.
     */
    @GET("/collect_log/action/chapter_info")
    Observable<BaseBean> getChapterInfoLog(@QueryMap Map<String, String> params);

    /**
     * Reports a click event through a GET, so all event data is carried in the URL rather than a
     * body.
     */
    @GET("/collect_log/action/click")
    Observable<BaseBean> statistiClick(@QueryMap Map<String, String> params);

    /**
     * Goes to the ad branch of collect_log rather than the action branch used by most neighbouring
     * log calls.
     */
    @GET("/collect_log/ad/ad_info")
    Observable<BaseBean> getAdInfoLog(@QueryMap Map<String, String> params);

    /**
     * Reports a book event under the oper_book path, with all data taken from the caller's query
     * map.
     */
    @GET("/collect_log/action/oper_book")
    Observable<BaseBean> getBookOpenLog(@QueryMap Map<String, String> params);

    /**
     * Sends search log data as query parameters and expects only a BaseBean in reply.
     */
    @GET("/collect_log/action/search")
    Observable<BaseBean> getSearchLog(@QueryMap Map<String, String> params);

    /**
     * Sends online-time data through the same QueryMap pattern as the other collect_log calls.
     */
    @GET("/collect_log/action/online_time")
    Observable<BaseBean> onLineTime(@QueryMap Map<String, String> params);

    /**
     * Sends recharge log data as query parameters to the collect_log action group.
     */
    @GET("/collect_log/action/recharge")
    Observable<BaseBean> collectUserInRecharge(@QueryMap Map<String, String> params);

    /**
     * Uses the user branch of collect_log, with device data passed as query parameters.
     */
    @GET("/collect_log/user/device_info")
    Observable<BaseBean> getDeviceInfo(@QueryMap Map<String, String> params);

    /**
     * Unlike the GET log calls above, this one sends its map as a form-encoded POST body, which
     * keeps a potentially long list out of the URL.
     */
    @FormUrlEncoded
    @POST("/collect_log/user/app_list")
    Observable<BaseBean> getAppListLog(@FieldMap Map<String, String> paramsMap);

    /**
     * Uses a separate cheating_log path prefix but the same QueryMap GET pattern and BaseBean
     * reply as the collect_log calls.
     */
    @GET("/cheating_log/cheating/cheating_info")
    Observable<BaseBean> getCheating(@QueryMap Map<String, String> params);

    /**
     * 签到
     *
     * @param paramsMap
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/sign_status")
    Observable<SignResp> getSignState(@FieldMap Map<String, String> paramsMap);


    /**
     * No path is set on the GET annotation, so the Url argument supplies the whole target; an
     * absolute URL replaces the base URL entirely.
     */
    @GET
    Observable<BaseBean> uploadShiYuAd(@Url String url);

    /**
     * 摇一摇
     *
     * @return
     */
    @FormUrlEncoded
    @POST("activity/get_gift")
    Observable<ShakeResp> getGift(@Field("activity_id") int activity_id);


    /**
     * Overloads getGift, sending a map whose values Retrofit turns into strings through its string
     * converter (toString by default), so callers can pass numbers or other objects without
     * converting them first.
     */
    @FormUrlEncoded
    @POST("activity/get_gift")
    Observable<ShakeResp> getGift(@FieldMap Map<String, Object> paramsMap);

    /**
     * Posts to the task receive endpoint but reuses ShareResp, the same response type as
     * getShareCoin.
     */
    @FormUrlEncoded
    @POST("/task/receive")
    Observable<ShareResp> getShareFuli(@FieldMap Map<String, String> paramsMap);

    /**
     * Reads the free-time state, and postVideoFreeTime below returns the same FreeTimeResp shape
     * after a video view is reported.
     */
    @FormUrlEncoded
    @POST("/ads/get_free_time")
    Observable<FreeTimeResp> getFreeTime(@FieldMap Map<String, String> paramsMap);

    /**
     * Reports a watched video and expects the updated FreeTimeResp, parsed the same way as
     * getFreeTime.
     */
    @FormUrlEncoded
    @POST("/ads/view_video")
    Observable<FreeTimeResp> postVideoFreeTime(@FieldMap Map<String, String> paramsMap);

    /**
     * 跑马灯
     */
    @FormUrlEncoded
    @POST("/book/lamp")
    Observable<MarqueeResp> getMarquee(@Field("type") int type);

    /*获取轮播图*/
    @FormUrlEncoded
    @POST("/banner/index")
    Observable<BannerResp> getBannerList(@Field("type") int type);


    /**
     * /invite/add
     * invite_code 邀请码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/invite/add ")
    Observable<AddInviteResp> addInvite(@Field("invite_code") String invite_code);

    /**
     * Fetches invite details with caller-supplied form fields and parses them as MyInciteResp.
     */
    @FormUrlEncoded
    @POST("/invite/info")
    Observable<MyInciteResp> getMyInvite(@FieldMap Map<String, String> paramsMap);

    /**
     * Sends a multipart POST: the file part carries its own name and content headers because the
     * Part annotation gives none, and each map key becomes the name of an extra part with its
     * RequestBody as the content.
     */
    @Multipart
    @POST("/upload/upheadimg")
    Observable<UserInfoResp> updateUserImg(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> map);

    /**
     * 设置用户频道
     */
    @FormUrlEncoded
    @POST("/user/edit_channel")
    Observable<BaseBean> editChannel(@FieldMap Map<String, ArrayList<String>> paramsMap);

    /**
     * Posts a book comment with the numeric id and text as form fields; Retrofit omits a Field
     * whose value is null, so a null content sends only book_id.
     */
    @FormUrlEncoded
    @POST("/book/doComment")
    Observable<BaseBean> bookComment(@Field("book_id") int book_id, @Field("content") String content);

    /**
     * Same shape as bookComment but keyed by topic_id and sent to the topic path.
     */
    @FormUrlEncoded
    @POST("/topic/doComment")
    Observable<BaseBean> topicComment(@Field("topic_id") int topic_id, @Field("content") String content);

    /*换一批书籍*/
    @FormUrlEncoded
    @POST("/book/types_change")
    Observable<MultiBooksResp> changeBookList(@FieldMap Map<String, String> paramsMap);

    /*获取自己频道*/
    @FormUrlEncoded
    @POST("/user/my_channel")
    Observable<MyChannelResp> getMyChannel(@FieldMap Map<String, String> paramsMap);

    /**
     * 下载文件
     *
     * @param url
     * @return
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * Records the last chapter for a book; both values are ints, so both fields are always present
     * in the form body.
     */
    @FormUrlEncoded
    @POST("/user/add_last_chapter")
    Observable<BaseBean> postLastChapter(@Field("book_id") int book_id,@Field("last_chapter") int last_chapter);

    /**
     * The path has no leading slash, so it resolves relative to the base URL's path instead of the
     * host root.
     */
    @FormUrlEncoded
    @POST("recommend/book_list")
    Observable<BookRecommendResp> getBookRecommendList(@FieldMap Map<String, String> paramsMap);

    /**
     * Retrofit omits a null Query value, so a null book_id sends the request with no query string
     * at all.
     */
    @GET("/app/comment/hotCommnet")
    Observable<GetCommentsResp> getHotComments(@Query("book_id")Integer book_id);

    /**
     * Fetches newest comments; cid is optional in practice because a null Integer drops that
     * parameter from the URL.
     */
    @GET("/app/comment/newsCommnet")
    Observable<GetCommentsResp> getNewComments(@Query("book_id")Integer book_id,@Query("cid")Integer cid);

    /**
     * Uses a GET with query parameters for this action and parses the reply as Base instead of
     * BaseBean.
     */
    @GET("/app/comment/agree")
    Observable<Base> commentAgree(@Query("book_id")Integer book_id, @Query("cid")Integer cid);

    /**
     * The openparam string is URL-encoded into the query, so the caller passes it raw rather than
     * pre-encoded.
     */
    @GET("/app/shareParamsConfig/open")
    Observable<WakeUpResp> wakeUpCallBack(@Query("openparam") String openparam);

    /**
     * All five fields are Integers or Strings, and Retrofit leaves any null one out of the form
     * body, so callers can skip cid, uid or star by passing null.
     */
    @FormUrlEncoded
    @POST("/app/comment/postComment")
    Observable<Base> postComment(@Field("book_id") Integer book_id,@Field("content") String content, @Field("cid") Integer cid , @Field("uid") Integer uid,
                                 @Field("star") Integer star);

    /**
     * Redeems a code by sending it in the t_code field and parsing a GiftConvertResp.
     */
    @FormUrlEncoded
    @POST("/redeem/c_code")
    Observable<GiftConvertResp> postGiftCode(@Field("t_code") String t_code);

    /**
     * Sends exactly the same request as postGiftCode (same path, field and response type) under a
     * different method name.
     */
    @FormUrlEncoded
    @POST("/redeem/c_code")
    Observable<GiftConvertResp> postSheepInfo(@Field("t_code") String t_code);

    /**
     * Posts with no parameters to the path also used by getUserCouponsNumber1, but reads only the
     * BaseBean fields.
     */
    @POST("/pay/alipay_cycle_unsign")
    Observable<BaseBean> getZhifubao();

    /**
     * The app_account argument is sent under the form field name sdata, because the Field
     * annotation, not the Java parameter name, sets the key.
     */
    @FormUrlEncoded
    @POST("/pay/alipay_cycle_notify")
    Observable<BaseBean> getzhifubaoOrderStatus(@Field("order_id") String order_id, @Field("sdata") String app_account);

    /**
     * book_id, chapter_id, book_from_id and file_type are ints and always sent, while word_num is
     * a String and is dropped from the form if it is null.
     */
    @FormUrlEncoded
    @POST("/chapterefs/user_read")
    Observable<BaseBean> joinChapterLog(@Field("book_id") int book_id, @Field("chapter_id") int chapter_id,@Field("book_from_id") int book_from_id,@Field("file_type") int file_type,
                                        @Field("word_num") String word_num);

    /**
     * 支付宝支付
     */
    @FormUrlEncoded
    @POST("/upay/alpy_url")
    Observable<AliPayResp> getAlipayUrl(@FieldMap Map<String, String> map);


}
