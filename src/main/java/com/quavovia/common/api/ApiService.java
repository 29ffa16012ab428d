package com.quavovia.common.api;

import b.ab;
import b.w;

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

import d.b.f;
import d.b.l;
import d.b.o;
import d.b.q;
import d.b.u;

import java.util.List;
import java.util.Map;

public interface ApiService {
    /**
     * The request body is built by the caller as a single ab value, so its fields and encoding are
     * the caller's job.
     */
    @o(a = "common/version")
    d.b_2<HttpResposeBean<CheckVersionBean>> checkVersion(@d.b.a_2 ab description);

    //上传图片
    @o(a = "/image/Upload")
    @l
    d.b_2<HttpResposeBean<List<UpLoadPictureBean>>> uploadImage(@q w.b_2 part);

    @f(a = "common/welcomeGet")
    d.b_2<HttpResposeBean<WelcomeBean>> getWelcome(@u Map<String, String> params);

    //校验登录
    @o(a = "/passport/login")
    d.b_2<HttpResposeBean<LoginBean>> login(@d.b.a_2 ab description);


    // 校验登录
    @f(a = "/passport/login")
    d.b_2<HttpResposeBean<LoginBean>> getLogin(@u Map<String, String> params);

    //写评论
    @o(a = "/diary/CommitComment")
    d.b_2<HttpResposeBean<String>> commitComment(@d.b.a_2 ab description);

    //获取验证码
    @f(a = "common/getcode")
    d.b_2<HttpResposeBean<String>> getCode(@u Map<String, String> params);

    //获取首页数据
    @o(a = "index/index")
    d.b_2<HttpResposeBean<HomeBean>> getHome(@d.b.a_2 ab description);

    //设置用户宝宝信息
    @f(a = "/common/SetBaby")
    d.b_2<HttpResposeBean<LoginBean>> setBaby(@u Map<String, String> params);

    //获取爱用商品
    @o(a = "goods/getHotGoods")
    d.b_2<HttpResposeBean<List<HotStyleBean>>> getHotGoods(@d.b.a_2 ab description);

    //获取妈妈与宝宝最新活动
    @f(a = "/diary/GetNewlestActivity")
    d.b_2<HttpResposeBean<ViewpagerBean>> getNewestActivity(@u Map<String, String> params);

    //搜索店铺，商品
    @o(a = "goods/getGoods")
    d.b_2<HttpResposeBean<List<SearchShopBean>>> getGoods(@d.b.a_2 ab description);

    //获取宝宝日记活动
    @f(a = "diary/GetLastActivity")
    d.b_2<HttpResposeBean<List<DiaryBean>>> getLastActivity(@u Map<String, String> params);

    //获取商店分类信息
    @o(a = "store/getStoreType")
    d.b_2<HttpResposeBean<List<ClassFicationBean>>> getStoreTypes(@d.b.a_2 ab description);

    //获取百度地址
    @f(a = "geocoder")
    d.b_2<BaiDuMapBean> geocode(@u Map<String, String> params);

    //获取热搜标签
    @o(a = "goods/getHotSearch")
    d.b_2<HttpResposeBean<List<SearchHotBean>>> getHotSearch(@d.b.a_2 ab description);

    // 获取服务区域
    @f(a = "city/GetServeZone")
    d.b_2<HttpResposeBean<List<NearByBean>>> getServeZone(@u Map<String, String> params);

    //判断城市是否覆盖
    @o(a = "city/CityIsServe")
    d.b_2<HttpResposeBean<JudgeCityBean>> checkCityServe(@d.b.a_2 ab description);

    /**
     * The path keeps its capitalised segment as written. The response is a list of SortBean inside
     * HttpResposeBean.
     */
    @f(a = "goods/GetOrderMethod")
    d.b_2<HttpResposeBean<List<SortBean>>> getOrderMethod(@u Map<String, String> params);

    //申请试用
    @o(a = "/experience/CommitExpApply")
    d.b_2<HttpResposeBean<String>> commitExpApply(@d.b.a_2 ab description);

    //获取服务城市
    @f(a = "city/GetServeCity")
    d.b_2<HttpResposeBean<List<CityBean>>> getServeCity(@u Map<String, String> params);

    //创建订单获取价格
    @o(a = "order/getOrderPrice")
    d.b_2<HttpResposeBean<OrderPriceBean>> getOrderPrice(@d.b.a_2 ab description);

    //获取体验类商品列表
    @f(a = "/experience/GetExpGoods")
    d.b_2<HttpResposeBean<List<ExperienceTabBean>>> getExpGoods(@u Map<String, String> params);

    //生成商品订单
    @o(a = "order/corder")
    d.b_2<HttpResposeBean<GoodOrderBean>> createOrder(@d.b.a_2 ab description);

    //获取我的申请
    @f(a = "/experience/GetMyApply")
    d.b_2<HttpResposeBean<List<ExperienceTabBean>>> getMyApply(@u Map<String, String> params);

    // pailebao 下单
    @o(a = "order/PailePayOrder")
    d.b_2<HttpResposeBean<PailePayBean>> payPailePayOrder(@d.b.a_2 ab param);

    //获取体验详情和申请花费
    @f(a = "/experience/CommitExpApply")
    d.b_2<HttpResposeBean<ExperienceTabBean>> getExpApply(@u Map<String, String> params);

    //获取优惠券
    @o(a = "coupons/GetCouponsZone")
    d.b_2<HttpResposeBean<CouponsBean>> getCouponsZone(@d.b.a_2 ab description);

    //收藏店铺
    @f(a = "/collect/SetCollect")
    d.b_2<HttpResposeBean<String>> setCollect(@u Map<String, String> params);

    //订单详情
    @o(a = "/order/getOrderDet")
    d.b_2<HttpResposeBean<OrderInfoBean>> getOrderDetail(@d.b.a_2 ab description);

    //获取收藏店铺列表
    @f(a = "collect/GetCollect")
    d.b_2<HttpResposeBean<List<CollectShopBean>>> getCollect(@u Map<String, String> params);

    //获取支付订单结果
    @o(a = "order/GetPayResult")
    d.b_2<HttpResposeBean<String>> getPayResult(@d.b.a_2 ab description);

    //获取关于我们
    @f(a = "/my/about")
    d.b_2<HttpResposeBean<String>> getAbout(@u Map<String, String> params);

    //提交意见
    @o(a = "/opinion/pushOpinion")
    d.b_2<HttpResposeBean<String>> pushOpinion(@d.b.a_2 ab description);

    // 获取用户信息
    @f(a = "/common/getUserInfo")
    d.b_2<HttpResposeBean<LoginBean>> getUserInfo(@u Map<String, String> params);

    //修改用户信息
    @o(a = "/common/SetUserINFO")
    d.b_2<HttpResposeBean<ChangePersonInfoBean>> setUserInfo(@d.b.a_2 ab description);

    //获取优惠券列表
    @f(a = "/coupons/GetCoupons")
    d.b_2<HttpResposeBean<List<CouponBean>>> getCoupons(@u Map<String, String> params);

    //订单评价(分享)
    @o(a = "/order/setOrderCommon")
    d.b_2<HttpResposeBean<String>> setOrderCommon(@d.b.a_2 ab description);

    //获取订单详情
    @f(a = "/order/getOrderDet")
    d.b_2<HttpResposeBean<OrderDetailBean>> getOrderDetailInfo(@u Map<String, String> params);

    //修改手机
    @o(a = "/common/setPhone")
    d.b_2<HttpResposeBean<LoginBean>> setPhone(@d.b.a_2 ab description);

    //判断店铺是否已经收藏
    @f(a = "/collect/isCollect")
    d.b_2<HttpResposeBean<IsCollectedBean>> isCollect(@u Map<String, String> params);

    //支付宝支付接口
    @o(a = "order/AlipayPayOrder")
    d.b_2<HttpResposeBean<AliPayOrderBean>> payAlipay(@d.b.a_2 ab description);

    //获取订单状态
    @f(a = "/order/getOrderDet")
    d.b_2<HttpResposeBean<OrderStatusBean>> getOrderStatus(@u Map<String, String> params);

    // 微信支付
    @o(a = "order/AlipayPayOrder")
    d.b_2<HttpResposeBean<WeChatPayBean>> payWeChat(@d.b.a_2 ab param);

    //获取个人中心待付款个数
    @f(a = "/common/getOrderCount")
    d.b_2<HttpResposeBean<OrderNumBean>> getOrderCount(@u Map<String, String> params);

    // 跑乐宝充值(alipay)
    @o(a = "/order/AlipayChargePailebao")
    d.b_2<HttpResposeBean<PayStringBean>> chargePailebao(@d.b.a_2 ab param);

    //获取订单列表
    @f(a = "/order/getOrder")
    d.b_2<HttpResposeBean<List<OrderBean>>> getOrders(@u Map<String, String> params);

    //订单退款
    @o(a = "/order/OrderAllRefund")
    d.b_2<HttpResposeBean<RefundBean>> refundAll(@d.b.a_2 ab description);

    //跑乐宝充值（WeChat）
    @o(a = "/order/AlipayChargePailebao")
    d.b_2<HttpResposeBean<WeChatPayBean>> chargePailebaoWeChat(@d.b.a_2 ab param);
}
