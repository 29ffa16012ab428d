/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose proxy
 * ApiClient.getService builds. GET methods send a caller-built map as query parameters. POST
 * methods send a caller-built RequestBody unchanged, except uploadImage, which sends one multipart
 * part. Each method returns a Retrofit Call that the caller runs with execute or enqueue. The Gson
 * converter parses the JSON reply into an HttpResposeBean wrapping a result bean, except geocode,
 * whose reply is parsed straight into BaiDuMapBean. Some paths are shared by several methods with
 * different reply types, so one JSON reply may be read into different beans, and Gson fills only
 * the fields each bean declares.
 */
package com.quavovia.common.api;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.bean.WelcomeBean;
import com.quavovia.common.pay.bean.AliPayOrderBean;
import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.common.pay.bean.GoodOrderBean;
import com.quavovia.common.pay.bean.OrderInfoBean;
import com.quavovia.common.pay.bean.OrderPriceBean;
import com.quavovia.common.pay.bean.PailePayBean;
import com.quavovia.common.pay.bean.PayStringBean;
import com.quavovia.common.pay.bean.RefundBean;
import com.quavovia.common.pay.bean.WeChatPayBean;
import com.quavovia.diary.bean.DiaryBean;
import com.quavovia.diary.bean.ViewpagerBean;
import com.quavovia.experience.bean.ExperienceTabBean;
import com.quavovia.home.bean.BaiDuMapBean;
import com.quavovia.home.bean.CityBean;
import com.quavovia.home.bean.ClassFicationBean;
import com.quavovia.home.bean.HomeBean;
import com.quavovia.home.bean.HotStyleBean;
import com.quavovia.home.bean.JudgeCityBean;
import com.quavovia.home.bean.NearByBean;
import com.quavovia.home.bean.SearchHotBean;
import com.quavovia.home.bean.SearchShopBean;
import com.quavovia.home.bean.SortBean;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.bean.CheckVersionBean;
import com.quavovia.paile.bean.IsCollectedBean;
import com.quavovia.person.bean.ChangePersonInfoBean;
import com.quavovia.person.bean.CollectShopBean;
import com.quavovia.person.bean.CouponBean;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.bean.OrderDetailBean;
import com.quavovia.person.bean.OrderNumBean;
import com.quavovia.person.bean.OrderStatusBean;
import com.quavovia.person.bean.UpLoadPictureBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

/**
 * Retrofit reads these annotations only when a method is first invoked, so a bad declaration fails
 * at that call, not when ApiClient.getService builds the proxy. Each getService call makes a new
 * proxy, but Retrofit caches parsed methods per Retrofit instance, so each method is parsed once.
 * A path with a leading slash resolves from the host root of the base URL, while one without it
 * resolves below the base URL's path. The default base URL has no path, so both forms reach the
 * same address, but a paile.api.base value with a path segment would send the two forms to
 * different places.
 */
public interface ApiService {
    /**
     * The request body is built by the caller as a single RequestBody value, so its fields and encoding are
     * the caller's job.
     */
    @POST("common/version")
    Call<HttpResposeBean<CheckVersionBean>> checkVersion(@Body RequestBody description);

    //上传图片
    @POST("/image/Upload")
    @Multipart
    Call<HttpResposeBean<List<UpLoadPictureBean>>> uploadImage(@Part MultipartBody.Part part);

    @GET("common/welcomeGet")
    Call<HttpResposeBean<WelcomeBean>> getWelcome(@QueryMap Map<String, String> params);

    //校验登录
    @POST("/passport/login")
    Call<HttpResposeBean<LoginBean>> login(@Body RequestBody description);


    // 校验登录
    @GET("/passport/login")
    Call<HttpResposeBean<LoginBean>> getLogin(@QueryMap Map<String, String> params);

    //写评论
    @POST("/diary/CommitComment")
    Call<HttpResposeBean<String>> commitComment(@Body RequestBody description);

    //获取验证码
    @GET("common/getcode")
    Call<HttpResposeBean<String>> getCode(@QueryMap Map<String, String> params);

    //获取首页数据
    @POST("index/index")
    Call<HttpResposeBean<HomeBean>> getHome(@Body RequestBody description);

    //设置用户宝宝信息
    @GET("/common/SetBaby")
    Call<HttpResposeBean<LoginBean>> setBaby(@QueryMap Map<String, String> params);

    //获取爱用商品
    @POST("goods/getHotGoods")
    Call<HttpResposeBean<List<HotStyleBean>>> getHotGoods(@Body RequestBody description);

    //获取妈妈与宝宝最新活动
    @GET("/diary/GetNewlestActivity")
    Call<HttpResposeBean<ViewpagerBean>> getNewestActivity(@QueryMap Map<String, String> params);

    //搜索店铺，商品
    @POST("goods/getGoods")
    Call<HttpResposeBean<List<SearchShopBean>>> getGoods(@Body RequestBody description);

    //获取宝宝日记活动
    @GET("diary/GetLastActivity")
    Call<HttpResposeBean<List<DiaryBean>>> getLastActivity(@QueryMap Map<String, String> params);

    //获取商店分类信息
    @POST("store/getStoreType")
    Call<HttpResposeBean<List<ClassFicationBean>>> getStoreTypes(@Body RequestBody description);

    //获取百度地址
    @GET("geocoder")
    Call<BaiDuMapBean> geocode(@QueryMap Map<String, String> params);

    //获取热搜标签
    @POST("goods/getHotSearch")
    Call<HttpResposeBean<List<SearchHotBean>>> getHotSearch(@Body RequestBody description);

    // 获取服务区域
    @GET("city/GetServeZone")
    Call<HttpResposeBean<List<NearByBean>>> getServeZone(@QueryMap Map<String, String> params);

    //判断城市是否覆盖
    @POST("city/CityIsServe")
    Call<HttpResposeBean<JudgeCityBean>> checkCityServe(@Body RequestBody description);

    /**
     * Retrofit passes the full generic return type from the signature to Gson, so the result array
     * becomes a List of SortBean rather than a list of untyped maps. An empty JSON array gives an
     * empty list. The same holds for every List-returning method here.
     */
    @GET("goods/GetOrderMethod")
    Call<HttpResposeBean<List<SortBean>>> getOrderMethod(@QueryMap Map<String, String> params);

    //申请试用
    @POST("/experience/CommitExpApply")
    Call<HttpResposeBean<String>> commitExpApply(@Body RequestBody description);

    //获取服务城市
    @GET("city/GetServeCity")
    Call<HttpResposeBean<List<CityBean>>> getServeCity(@QueryMap Map<String, String> params);

    //创建订单获取价格
    @POST("order/getOrderPrice")
    Call<HttpResposeBean<OrderPriceBean>> getOrderPrice(@Body RequestBody description);

    //获取体验类商品列表
    @GET("/experience/GetExpGoods")
    Call<HttpResposeBean<List<ExperienceTabBean>>> getExpGoods(@QueryMap Map<String, String> params);

    //生成商品订单
    @POST("order/corder")
    Call<HttpResposeBean<GoodOrderBean>> createOrder(@Body RequestBody description);

    //获取我的申请
    @GET("/experience/GetMyApply")
    Call<HttpResposeBean<List<ExperienceTabBean>>> getMyApply(@QueryMap Map<String, String> params);

    // pailebao 下单
    @POST("order/PailePayOrder")
    Call<HttpResposeBean<PailePayBean>> payPailePayOrder(@Body RequestBody param);

    //获取体验详情和申请花费
    @GET("/experience/CommitExpApply")
    Call<HttpResposeBean<ExperienceTabBean>> getExpApply(@QueryMap Map<String, String> params);

    //获取优惠券
    @POST("coupons/GetCouponsZone")
    Call<HttpResposeBean<CouponsBean>> getCouponsZone(@Body RequestBody description);

    //收藏店铺
    @GET("/collect/SetCollect")
    Call<HttpResposeBean<String>> setCollect(@QueryMap Map<String, String> params);

    //订单详情
    @POST("/order/getOrderDet")
    Call<HttpResposeBean<OrderInfoBean>> getOrderDetail(@Body RequestBody description);

    //获取收藏店铺列表
    @GET("collect/GetCollect")
    Call<HttpResposeBean<List<CollectShopBean>>> getCollect(@QueryMap Map<String, String> params);

    //获取支付订单结果
    @POST("order/GetPayResult")
    Call<HttpResposeBean<String>> getPayResult(@Body RequestBody description);

    //获取关于我们
    @GET("/my/about")
    Call<HttpResposeBean<String>> getAbout(@QueryMap Map<String, String> params);

    //提交意见
    @POST("/opinion/pushOpinion")
    Call<HttpResposeBean<String>> pushOpinion(@Body RequestBody description);

    // 获取用户信息
    @GET("/common/getUserInfo")
    Call<HttpResposeBean<LoginBean>> getUserInfo(@QueryMap Map<String, String> params);

    //修改用户信息
    @POST("/common/SetUserINFO")
    Call<HttpResposeBean<ChangePersonInfoBean>> setUserInfo(@Body RequestBody description);

    //获取优惠券列表
    @GET("/coupons/GetCoupons")
    Call<HttpResposeBean<List<CouponBean>>> getCoupons(@QueryMap Map<String, String> params);

    //订单评价(分享)
    @POST("/order/setOrderCommon")
    Call<HttpResposeBean<String>> setOrderCommon(@Body RequestBody description);

    //获取订单详情
    @GET("/order/getOrderDet")
    Call<HttpResposeBean<OrderDetailBean>> getOrderDetailInfo(@QueryMap Map<String, String> params);

    //修改手机
    @POST("/common/setPhone")
    Call<HttpResposeBean<LoginBean>> setPhone(@Body RequestBody description);

    //判断店铺是否已经收藏
    @GET("/collect/isCollect")
    Call<HttpResposeBean<IsCollectedBean>> isCollect(@QueryMap Map<String, String> params);

    //支付宝支付接口
    @POST("order/AlipayPayOrder")
    Call<HttpResposeBean<AliPayOrderBean>> payAlipay(@Body RequestBody description);

    //获取订单状态
    @GET("/order/getOrderDet")
    Call<HttpResposeBean<OrderStatusBean>> getOrderStatus(@QueryMap Map<String, String> params);

    // 微信支付
    @POST("order/AlipayPayOrder")
    Call<HttpResposeBean<WeChatPayBean>> payWeChat(@Body RequestBody param);

    //获取个人中心待付款个数
    @GET("/common/getOrderCount")
    Call<HttpResposeBean<OrderNumBean>> getOrderCount(@QueryMap Map<String, String> params);

    // 跑乐宝充值(alipay)
    @POST("/order/AlipayChargePailebao")
    Call<HttpResposeBean<PayStringBean>> chargePailebao(@Body RequestBody param);

    //获取订单列表
    @GET("/order/getOrder")
    Call<HttpResposeBean<List<OrderBean>>> getOrders(@QueryMap Map<String, String> params);

    //订单退款
    @POST("/order/OrderAllRefund")
    Call<HttpResposeBean<RefundBean>> refundAll(@Body RequestBody description);

    //跑乐宝充值（WeChat）
    @POST("/order/AlipayChargePailebao")
    Call<HttpResposeBean<WeChatPayBean>> chargePailebaoWeChat(@Body RequestBody param);
}
