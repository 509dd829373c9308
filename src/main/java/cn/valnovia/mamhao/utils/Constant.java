/*
 * Holds the server base address and, as string constants, every endpoint path and web page address
 * the app requests. URL_BASE comes from a system property with a built-in default. The other two
 * bases are aliases of it, and each H5 page address is joined to it once, when the class is
 * initialised. Every other entry is a bare relative path that starts with a version folder (V1, V2
 * or V3), then the feature and action. getSpread is the only method; it picks the promotion page
 * from a domain the server sends. The arrays hold error codes and member tag labels that other
 * code looks up.
 */
package cn.valnovia.mamhao.utils;

/**
 * 常量: 服务器地址与接口路径。接口路径相对于 URL_BASE (请求类和 CommonHttpRequest 会补全),
 * H5 页面是完整地址。URL_BASE 可由系统属性 mamhao.server 指定。
 */
public class Constant {

	/**
	 * Read once, when the class is initialised. Every H5 address below is built from it at that
	 * moment, so setting the property afterwards changes nothing. Paths are appended with no
	 * separator, so a value given through the property must end with "/".
	 */
	public static final String URL_BASE = System.getProperty("mamhao.server", "http://127.0.0.1:8800/");
	/** 分销服务器 */
	public static final String DISTRI_URL_BASE = URL_BASE;
	/** 版本更新服务器 */
	public static final String UPDATEBASE = URL_BASE;

	/** 标题栏左键使用默认返回图标 */
	public static final int DEFAULT_LEFT_BACK = -1;

	/** 这些错误码交给调用者处理: 返回整个响应体 */
	public static final String[] ERROR_MESSAGE_TO_BACK = { "5008" };
	/** 这些错误码交给调用者处理: 只返回错误码 */
	public static final String[] ERROR_CODES_TO_BACK = { "6030" };

	/** 妈妈圈成员标签, 下标为 mmqMemberTag */
	public static final String[] USER_TAG_STRS = { "", "群主", "管理员", "达人", "官方", "专家" };

	// H5 页面
	public static final String H5_ABOUTBEANS = URL_BASE + "h5/aboutBeans.html";
	/**
	 * Each H5 address is already absolute, so it must not be joined to URL_BASE a second time.
	 */
	public static final String H5_ABOUT_INTEGRAL = URL_BASE + "h5/aboutIntegral.html";
	public static final String H5_ABOUT_MAMHAO = URL_BASE + "h5/aboutMamhao.html";
	public static final String H5_GET_MAMBEANS = URL_BASE + "h5/getMamBeans.html";
	public static final String H5_HOME_IMG = URL_BASE + "h5/homeImg.html";
	public static final String H5_SAFETY = URL_BASE + "h5/safety.html";
	public static final String CHILD_REARING = URL_BASE + "h5/childRearing.html";
	public static final String SERVICE = URL_BASE + "h5/service.html";
	/**
	 * Ends with "?uid=", so callers append the expert's id directly to the end.
	 */
	public static final String EXPERT_URL = URL_BASE + "h5/expert.html?uid=";
	/**
	 * The default promotion page that getSpread falls back to.
	 */
	public static final String SPREAD = URL_BASE + "h5/spread.html";

	/** 推广中心页面: shareDomain 为会员中心返回的推广域名, 为空时用默认地址 */
	public static String getSpread(String shareDomain) {
		// A null or empty domain gives the page on URL_BASE.
		if (shareDomain == null || shareDomain.length() == 0) {
			return SPREAD;
		}
		// The slash is added only when missing: a domain "d" and a domain "d/" both give
		// "d/h5/spread.html".
		return (shareDomain.endsWith("/") ? shareDomain : shareDomain + "/") + "h5/spread.html";
	}

	// 会员、登录
	public static final String URL_SEND_CHECK_CODE_REGISTER = "V1/member/basic/sendCheckCode.htm";
	/**
	 * The login and check-code paths share the member/basic folder with status sync and logout.
	 */
	public static final String URL_USER_LOGIN = "V1/member/basic/login.htm";
	public static final String CHECK_USER_STATUS = "V1/member/basic/checkUserStatus.htm";
	public static final String CHECK_WECHAT_CODE = "V1/member/wechat/sendCheckCode.htm";
	public static final String CHECK_WECHAT_BIND = "V1/member/wechat/bind.htm";
	public static final String URL_SYNC = "V1/member/basic/synchro.htm";
	public static final String LOGOUT = "V1/member/basic/logout.htm";
	/**
	 * The spree paths live under member/spree, next to the login group.
	 */
	public static final String GET_LOGIN_SHARENOTICE = "V1/member/spree/getLoginShareNotice.htm";
	/**
	 * Unlike the relative paths around it, SPREE already includes URL_BASE.
	 */
	public static final String SPREE = URL_BASE + "h5/spree.html";
	public static final String HASNEW_PACKAGECOME = "V1/member/spree/hasNewPackageCome.htm";
	public static final String URL_USER_INFO = "V1/member/basic/queryUserInfo.htm";
	public static final String MEMBER_CENTER_INFO = "V1/member/center/queryMemberCenter.htm";
	/**
	 * A different path from MEMBER_CENTER_INFO (queryMemberInfo rather than queryMemberCenter),
	 * not a copy of it.
	 */
	public static final String MEMBER_CENTER_INFO_121 = "V1/member/center/queryMemberInfo.htm";
	public static final String GET_MEMBERCENTER_COUNTINFO = "V1/member/center/queryCountInfo.htm";
	public static final String UPDATE_MEMBER_PARAM = "V1/member/center/updateMemberParam.htm";
	public static final String UPDATE_MEMBER_HEAD = "V1/member/center/updateHead.htm";
	public static final String UPDATE_MEMBER_NICKNAME = "V1/member/center/updateNickName.htm";
	/**
	 * The path is the baby update under member/baby, whatever the constant's name.
	 */
	public static final String UPDATE_MEMBER_ACCT = "V1/member/baby/updateBaby.htm";
	public static final String UPDATE_MEMBER_PREPARE = "V1/member/baby/updatePrepare.htm";
	/**
	 * deleteBaby and deletePrepare are separate paths, one for each kind of record kept under
	 * member/baby.
	 */
	public static final String DELETE_BABY_ACCT = "V1/member/baby/deleteBaby.htm";
	public static final String DELETE_BABY_PREPARE = "V1/member/baby/deletePrepare.htm";
	/**
	 * The status paths come in pairs, update or add, each with a Prepare twin; pick the twin that
	 * matches the record being changed.
	 */
	public static final String UPDATE_STATUS = "V1/member/baby/updateStatus.htm";
	public static final String UPDATE_PREPARE = "V1/member/baby/updateStatusPrepare.htm";
	public static final String UPDATE_ADD_STATUS = "V1/member/baby/addStatus.htm";
	public static final String UPDATE_ADD_PREPARE = "V1/member/baby/addStatusPrepare.htm";
	public static final String GET_MEMBER_BABY = "V1/member/baby/queryBabyList.htm";
	public static final String ADD_MEMBER_BABY = "V1/member/baby/addBaby.htm";
	public static final String CHANGE_MEMBER_BABY = "V1/member/baby/changeBaby.htm";
	/**
	 * Its path is deleteMemberBaby, which is separate from deleteBaby in DELETE_BABY_ACCT.
	 */
	public static final String DELETE_MEMBER_BABY = "V1/member/baby/deleteMemberBaby.htm";
	public static final String ADD_FEED_BACK = "V1/member/feedback/addFeedBack.htm";
	/**
	 * This path only asks the server for an upload token; the upload itself is not listed here.
	 */
	public static final String URL_UPLOAD_OSS_FILE = "V1/member/oss/getUploadToken.htm";
	/**
	 * Like the other paths it is relative; UPDATEBASE is the same string as URL_BASE, so joining
	 * it to either base gives one address.
	 */
	public static final String UPDATE = "V1/app/version/queryVersion.htm";

	// 支付密码、提现
	public static final String GET_ISSETTED_PAYPWD = "V1/member/paypwd/isSetted.htm";
	/**
	 * The pay-password steps all sit under member/paypwd: send SMS, validate SMS, set password,
	 * check password.
	 */
	public static final String SEND_SMS_PAYPWD = "V1/member/paypwd/sendSms.htm";
	public static final String VALIDATE_SMS_PAYPWD = "V1/member/paypwd/validateSms.htm";
	public static final String SET_PAYPASSWORD = "V1/member/paypwd/setPayPassword.htm";
	public static final String CHECK_PAY_PASSWORD = "V1/member/paypwd/checkPayPassword.htm";
	/**
	 * Another full H5 address in a group of relative paths.
	 */
	public static final String PAY_DETAILS = URL_BASE + "h5/payDetails.html";
	/**
	 * The withdrawal paths sit under distri; DISTRI_URL_BASE equals URL_BASE, so either base
	 * works.
	 */
	public static final String DISTRI_WITHDRAWALSDETAIL = "V1/distri/withdraw/queryDetails.htm";
	public static final String DISTRI_APPLYFOWITHDRAWALS = "V1/distri/withdraw/apply.htm";

	// 地址
	public static final String URL_GET_ALL_DELIVERY_ADDR = "V1/member/delivery/getAllDeliveryAddr.htm";
	/**
	 * Add, update and delete each have their own path beside the get-all and get-default queries.
	 */
	public static final String URL_GET_DEFAULT_DELIVERY_ADDR = "V1/member/delivery/getDefaultDeliveryAddr.htm";
	public static final String URL_ADD_NEW_ADDRESS = "V1/member/delivery/addDeliveryAddr.htm";
	public static final String URL_UPDATE_ADDRESS = "V1/member/delivery/updateDeliveryAddr.htm";
	public static final String URL_DELETE_ADDRESS = "V1/member/delivery/deleteDeliveryAddr.htm";
	/**
	 * The city and area lists come from member/delivery, the same folder as the addresses.
	 */
	public static final String GET_DELIVERY_CITYS = "V1/member/delivery/queryCitys.htm";
	public static final String GET_DELIVERY_CITYAREA = "V1/member/delivery/queryCityArea.htm";
	/**
	 * The two GPS paths share member/gps: one uploads a position and one reads the upload
	 * frequency.
	 */
	public static final String UPLOAD_GPS = "V1/member/gps/uploadGps.htm";
	public static final String QYERY_GPS_FREQUENCYE = "V1/member/gps/queryFrequency.htm";

	// 首页(旧版)
	public static final String QUERY_COMMON_DATA = "V1/home/base/queryCommonData.htm";
	/**
	 * The old home page loads each section from its own home/base path.
	 */
	public static final String QYERY_HOME_FOCUS = "V1/home/base/queryFocus.htm";
	public static final String QYERY_HOME_HOTSALE = "V1/home/base/queryHotSale.htm";
	public static final String QYERY_HOME_BEANS = "V1/home/base/queryBeans.htm";
	public static final String QYERY_HOME_NEARSMEMBER = "V1/home/base/queryNearsMember.htm";
	public static final String QYERY_HOME_NEARSTORES = "V1/home/base/queryNearStores.htm";
	public static final String QUERYFLASHBANNERS = "V1/home/base/queryFlashBanners.htm";

	// 商品
	public static final String URL_GOODS_TYPE = "V1/goods/type/queryGoodsType.htm";
	/**
	 * The type tree and the flat type list are separate paths under goods/type.
	 */
	public static final String URL_GOODS_TYPETREE = "V1/goods/type/queryGoodsTypeTree.htm";
	public static final String URL_GOODS_LIST = "V1/goods/basic/queryGoodsList.htm";
	public static final String URL_GOODS_DECLARE = "V1/goods/basic/queryGoodsDeclare.htm";
	/**
	 * Both screening paths end in queryScreening but sit in different folders, goods/basic and
	 * goods/search, so they are two endpoints.
	 */
	public static final String URL_GOODS_SCREENING = "V1/goods/basic/queryScreening.htm";
	public static final String URL_GOODS_SCREENING_SEARCH = "V1/goods/search/queryScreening.htm";
	public static final String URL_OWN_PRICE = "V1/goods/basic/queryOwnPrice.htm";
	public static final String URL_GOODS_DETAIL = "V1/goods/detail/queryGoodsDetail.htm";
	public static final String URL_GOODS_DETAIL_ATTR = "V1/goods/detail/queryGoodsAttr.htm";
	/**
	 * Detail, attributes, area change and SKU detail share goods/detail.
	 */
	public static final String URL_GOODS_DETAIL_CHANGE_AREA = "V1/goods/detail/changeArea.htm";
	public static final String SEARCH_SKUSEZE_DETAIL = "V1/goods/detail/querySkuDetail.htm";
	public static final String QUERRY_GOODS_PARAMS = "V1/goods/detail/queryGoodsParams.htm";
	public static final String URL_GOODS_GUESS_LIKE = "V1/goods/basic/queryGuessLike.htm";
	public static final String URL_ARRIVAL_NOTICE = "V1/goods/detail/arrivalNotice.htm";
	public static final String URL_EVALUATION_LISTS = "V1/goods/evaluation/queryEvaluationList.htm";
	public static final String URL_EVALUATION_COUNTS = "V1/goods/evaluation/queryEvaluationCount.htm";
	/**
	 * The promotion list, its goods and its SKUs are three paths under goods/promotion.
	 */
	public static final String URL_PROMOTION_LISTS = "V1/goods/promotion/queryPromotionList.htm";
	public static final String URL_PROMOTION_GOODS_LISTS = "V1/goods/promotion/queryPromotionGoods.htm";
	public static final String URL_PROMOTION_GOODS_SKU = "V1/goods/promotion/queryPromotionSku.htm";
	public static final String GET_GROUPSTYLELIST = "V1/goods/group/queryGroupStyleList.htm";
	public static final String GET_GROUPSTYLECONTENTLIST = "V1/goods/group/queryGroupStyleContent.htm";
	/**
	 * Listed with the goods paths, but it sits under shop/basic.
	 */
	public static final String GETPROPRICE_BYSTYLE = "V1/shop/basic/getProPriceByStyle.htm";
	public static final String SEARCH_WORDS = "V1/goods/search/querySearchWords.htm";
	public static final String GETKEYWORD_TIPS = "V1/goods/search/queryKeywordTips.htm";
	/**
	 * Search words, keyword tips and goods search share goods/search.
	 */
	public static final String SEARCH_GOODS = "V1/goods/search/searchGoods.htm";

	// 收藏
	public static final String URL_GOODS_ADD_COLLECT = "V1/member/collect/addMemberCollect.htm";
	/**
	 * Goods and brand collections are cancelled through separate paths.
	 */
	public static final String CANCEL_COLLECT = "V1/member/collect/cancelGoodsCollect.htm";
	public static final String CANCEL_COLLECT_BRAND = "V1/member/collect/cancelBrandCollect.htm";
	public static final String COLLECT_LIST = "V1/member/collect/queryCollectList.htm";
	/**
	 * Deleting a collection record uses its own path, deleteMemberCollect, not either cancel path.
	 */
	public static final String DELETE_MBEAN_COLLECT = "V1/member/collect/deleteMemberCollect.htm";

	// 购物车
	public static final String URL_SHOPPING_CART = "V1/cart/basic/queryShoppingCart.htm";
	/**
	 * The V1 add-goods path remains alongside the V2 one on the next line; each constant names its
	 * own version.
	 */
	public static final String URL_SHOPPING_CART_ADD_GOODS = "V1/cart/basic/addGoods.htm";
	public static final String URL_SHOPPING_CART_ADD_GOODS_NEW = "V2/cart/basic/addGoods.htm";
	/**
	 * The cart count and the full cart are separate queries.
	 */
	public static final String URL_SHOPPING_CART_NUM = "V1/cart/basic/queryCartNum.htm";
	public static final String URL_SHOPPING_CART_CHANGE_NUM = "V1/cart/basic/changeNum.htm";
	public static final String URL_SHOPPING_CART_CHANGE_SELSTATE = "V1/cart/basic/changeSelState.htm";
	public static final String URL_SHOPPING_CART_DECLARE = "V1/cart/basic/queryDeclare.htm";
	public static final String URL_SHOPPING_CART_DELETE_GOODS = "V1/cart/basic/deleteGoods.htm";

	// 订单、支付
	public static final String URL_CONFIRM_ORDERV3 = "V3/order/basic/confirmOrder.htm";
	/**
	 * The order-confirm paths are V3 under order/basic; the raise-order confirm is V3 under
	 * order/raise.
	 */
	public static final String URL_QRCODE_ORDERV3 = "V3/order/basic/qrcodeOrder.htm";
	public static final String URL_SCAN_CODEV3 = "V3/order/basic/scanCodeOrder.htm";
	public static final String URL_RAISE_ORDERV3 = "V3/order/raise/confirmOrder.htm";
	public static final String URL_CUSTOM_STYLE = "V3/order/raise/queryCustomStyle.htm";
	/**
	 * Pay info for plain orders, raise orders and repeat payments uses three separate paths under
	 * order/pay.
	 */
	public static final String URL_GET_PAY_INFO = "V1/order/pay/getPayInfo.htm";
	public static final String URL_GET_RAISE_PAY_INFO = "V1/order/pay/getRaisePayInfo.htm";
	public static final String URL_GET_PAY_AGAIN_INFO = "V1/order/pay/getPayAgainInfo.htm";
	/**
	 * The order callback also sits under order/pay.
	 */
	public static final String URL_ORDER_CALLBACK = "V1/order/pay/orderCallback.htm";
	public static final String ADD_ORDER_INVOICE = "V1/order/basic/addInvoice.htm";
	public static final String GET_INTEGRAL = "V1/order/basic/getIntegral.htm";
	public static final String URL_QUERY_ORDER_LIST = "V1/order/basic/queryOrderList.htm";
	public static final String URL_QUERY_ORDER_DETAIL = "V1/order/basic/queryOrderDetail.htm";
	/**
	 * Raise-order detail has its own path next to the basic order detail.
	 */
	public static final String URL_QUERY_RAISE_ORDER_DETAIL = "V1/order/raise/queryOrderDetail.htm";
	public static final String URL_MY_ORDER_CANCEL_ORDER = "V1/order/basic/cancelOrder.htm";
	public static final String URL_MY_ORDER_DEL_ORDER = "V1/order/basic/deleteOrder.htm";
	public static final String URL_MY_ORDER_WARM_DELIVER = "V1/order/basic/remindDeliver.htm";
	public static final String URL_MY_ORDER_CONFIRM_RECELIVE = "V1/order/basic/confirmReceive.htm";
	/**
	 * The logistic list and the delivery info both sit under order/logistic.
	 */
	public static final String GET_ORDERLOGISTIC_LIST = "V1/order/logistic/queryLogisticList.htm";
	public static final String URL_LOOK_DELIVERY_INFO = "V1/order/logistic/queryDeliveryInfo.htm";
	public static final String URL_LOOK_SHOP_INFO = "V1/order/basic/queryShopInfo.htm";
	public static final String URL_BUY_AGAIN_GOODS_LIST = "V1/order/basic/queryBuyAgainGoods.htm";
	/**
	 * Buying again takes two calls: one path lists the goods, and this one adds them to the cart.
	 */
	public static final String URL_BUY_AGAIN_ADD_SHOPPINGCART = "V1/order/basic/buyAgainAddCart.htm";
	public static final String URL_EVALUTION_ORDER = "V1/order/evaluation/queryEvaluationOrder.htm";
	/**
	 * Evaluation reads orders through one path and submits goods evaluations through another.
	 */
	public static final String URL_EVALUATION_GOODS = "V1/order/evaluation/evaluateGoods.htm";

	// 退款
	public static final String URL_APPLY_REFUND = "V1/order/refund/applyRefund.htm";
	/**
	 * A refund is applied for and then committed through two paths; cancelling has its own path.
	 */
	public static final String URL_COMMIT_APPLY_REFUND = "V1/order/refund/commitApplyRefund.htm";
	public static final String URL_REFUND_CANCEL = "V1/order/refund/cancelRefund.htm";
	public static final String URL_COMMIT_APPLY_CHECKADDR = "V1/order/refund/commitCheckAddr.htm";
	public static final String URL_REFUND_INFO = "V1/order/refund/queryRefundInfo.htm";
	public static final String URL_REFUND_LOGISTICINFO = "V1/order/refund/queryLogisticInfo.htm";
	/**
	 * The logistic company query, commit and change make up the return-shipping steps under
	 * order/refund.
	 */
	public static final String URL_REFUND_QUERRYLOGIC = "V1/order/refund/queryLogisticCompany.htm";
	public static final String URL_REFUND_COMMITLOGIC = "V1/order/refund/commitLogistic.htm";
	public static final String URL_REFUND_CHANGELOGISTIC = "V1/order/refund/changeLogistic.htm";

	// 优惠券、积分、麻豆
	public static final String QYERY_COUPONS_LIST = "V1/member/coupons/queryCouponsList.htm";
	/**
	 * Coupons, vouchers and goods coupons are listed through separate paths under member/coupons.
	 */
	public static final String QYERY_VOUCHER_LIST = "V1/member/coupons/queryVoucherList.htm";
	public static final String QYERY_GOODSCOUPONS_LIST = "V1/member/coupons/queryGoodsCoupons.htm";
	public static final String QYERY_OBTAIN = "V1/member/coupons/obtainCoupons.htm";
	public static final String EXCHANGE_VOUCHER = "V1/member/coupons/exchangeVoucher.htm";
	/**
	 * Both "CARTCOUPONS" constants point to CardCoupons paths.
	 */
	public static final String QUERY_CARTCOUPONS_DETAIL = "V1/member/coupons/queryCardCouponsDetail.htm";
	public static final String QUERY_CARTCOUPONS_STORE = "V1/member/coupons/queryCardCouponsStore.htm";
	/**
	 * Points and mbean paths sit in separate member folders, point and mbean.
	 */
	public static final String QYERY_MEMBER_POINT = "V1/member/point/queryMemberPoint.htm";
	public static final String QYERY_MBEAN_LIST = "V1/member/mbean/queryMbeanList.htm";
	public static final String QYERY_TAKE_MBEAN = "V1/member/mbean/takeMbean.htm";
	public static final String QUERYMBEANCOUNT = "V1/member/mbean/queryMbeanCount.htm";

	// VIP 会员
	public static final String QUERYVIPINFO = "V1/member/vip/queryVipInfo.htm";
	/**
	 * VIP rights, opening, renewal and pay lock all sit under member/vip.
	 */
	public static final String QUERYVIPRIGHTS = "V1/member/vip/queryVipRights.htm";
	public static final String CHARGEVIPOPENING = "V1/member/vip/chargeVipOpening.htm";
	public static final String VIPRENEWAL = "V1/member/vip/vipRenewal.htm";
	public static final String VIPPAYLOCK = "V1/member/vip/vipPayLock.htm";
	public static final String QUERYCODEINFO = "V1/member/vip/queryCodeInfo.htm";
	public static final String GETCODEBYWECHAT = "V1/member/vip/getCodeByWechat.htm";
	/**
	 * The two share paths sit with the VIP paths, under member/vip.
	 */
	public static final String SHARE = "V1/member/vip/share.htm";
	public static final String SHAREWECHARTCONF = "V1/member/vip/shareWechatConf.htm";

	// 月季(购买计划)
	public static final String QUERY_PROFILE = "V1/mmq/member/queryProfile.htm";
	/**
	 * The comment paths of this group sit under purchase/comment, while QUERY_PROFILE above is
	 * under mmq/member.
	 */
	public static final String QUERYCOMMENTLIST = "V1/purchase/comment/queryCommentList.htm";
	public static final String QUERYFOLLOWCOMMENTINFO = "V1/purchase/comment/queryFollowComment.htm";
	public static final String VIPADDCOMMENT = "V1/purchase/comment/addComment.htm";
	public static final String VIPDELETECOMMENT = "V1/purchase/comment/deleteComment.htm";

	// 众筹
	public static final String QUERY_PLANLIST = "V1/plan/basic/queryPlanList.htm";
	/**
	 * Plan info and its reward list sit under plan/basic; collections and comments have their own
	 * plan folders.
	 */
	public static final String QUERY_PLANINFO = "V1/plan/basic/queryPlanInfo.htm";
	public static final String QUERY_PLANREWARDLIST = "V1/plan/basic/queryRewardList.htm";
	public static final String PLAN_COLLECT = "V1/plan/collect/addCollect.htm";
	public static final String PLAN_COLLECT_CANCLE = "V1/plan/collect/cancelCollect.htm";
	public static final String QUERY_PLAN_COLLECTLIST = "V1/plan/collect/queryCollectList.htm";
	public static final String QUERY_PLAN_COMMENTLIST = "V1/plan/comment/queryCommentList.htm";
	/**
	 * Loading more comments uses a different path from the first page of comments.
	 */
	public static final String QUERY_PLAN_COMMENTMORELIST = "V1/plan/comment/queryCommentMore.htm";
	public static final String ADD_COMMENT = "V1/plan/comment/addComment.htm";
	public static final String DELETE_PLAN_COMMENT = "V1/plan/comment/deleteComment.htm";

	// 门店
	public static final String QUERYSHOPINFO = "V1/shop/basic/queryShopInfo.htm";
	/**
	 * Shop detail and activity info share shop/basic.
	 */
	public static final String QUERY_SHOPBASIC_DETAIL = "V1/shop/basic/queryShopDetail.htm";
	public static final String QUERY_SHOPGOOD_ACTINFO = "V1/shop/basic/queryShopActInfo.htm";
	/**
	 * Shop goods are listed through a V2 path.
	 */
	public static final String QUERY_SHOPGOOD_LISTV2 = "V2/shop/basic/queryShopGoodsList.htm";
	public static final String GET_SHOPEVALUATION_INFO = "V1/shop/evaluation/queryEvaluation.htm";
	/**
	 * Removing a service shop uses V2, while removing a shop collection on the next line stays on
	 * V1.
	 */
	public static final String DELETE_MEMBER_SERVICESHOPV2 = "V2/member/shop/deleteServiceShop.htm";
	public static final String DELETE_MEMBER_SHOPCOLLECT = "V1/member/shop/deleteShopCollect.htm";

	// 妈妈圈: 话题、频道、用户
	public static final String QUERY_SQUARE_TOPICLIST = "V1/mmq/topic/querySquareTopicList.htm";
	/**
	 * Square, city and channel topic lists are three separate paths under mmq/topic.
	 */
	public static final String QUERY_CITY_TOPICLIST = "V1/mmq/topic/queryCityTopicList.htm";
	public static final String QUERY_CHANNEL_TOPICLIST = "V1/mmq/topic/queryChannelTopicList.htm";
	public static final String QUERY_FOLLOW_CHANNEL = "V1/mmq/channel/queryFollowChannel.htm";
	public static final String QUERY_RECOMMNED_CHANNEL = "V1/mmq/channel/queryRecommendChannel.htm";
	/**
	 * Checking a channel sits under mmq/channel, with the followed and recommended channel lists.
	 */
	public static final String QUERY_RECOMMNED_CHECK = "V1/mmq/channel/checkChannel.htm";
	public static final String GETCHANNELLIST = "V1/mmq/channel/queryChannelList.htm";
	public static final String PUBTOPIC = "V1/mmq/topic/pubTopic.htm";
	public static final String QUERYTOPICDETAILS = "V1/mmq/topic/queryTopicDetails.htm";
	public static final String PUBTOPICCOMMENT = "V1/mmq/topic/pubComment.htm";
	public static final String DELETETOPICCOMMENT = "V1/mmq/topic/deleteComment.htm";
	public static final String QUERYCOMMENTDETAIL = "V1/mmq/topic/queryCommentDetail.htm";
	/**
	 * Like and cancel-like are a pair of paths under mmq/topic.
	 */
	public static final String PUBTOPICLIKECOMMENT = "V1/mmq/topic/like.htm";
	public static final String CANCELLIKECOMMENT = "V1/mmq/topic/cancelLike.htm";
	public static final String PUBTOPICGICE_COMMENT = "V1/mmq/topic/giveReward.htm";
	public static final String GETREWARDANDPRAISERECORD = "V1/mmq/topic/queryRewardAndPraise.htm";
	/**
	 * Follow and cancel-follow are a pair under mmq/member, and so are focus and unfocus below.
	 */
	public static final String DOFOLLOW = "V1/mmq/member/doFollow.htm";
	public static final String CANCELFOLLOW = "V1/mmq/member/cancelFollow.htm";
	public static final String QUERY_FOCKS = "V1/mmq/member/focus.htm";
	public static final String QUERY_UNFOCKS = "V1/mmq/member/unfocus.htm";
	public static final String QUERY_TRENDS = "V1/mmq/member/queryTrends.htm";
	public static final String QUERY_ATTENTIONS = "V1/mmq/member/queryAttentions.htm";
	public static final String QUERY_FANS = "V1/mmq/member/queryFans.htm";
	/**
	 * Reporting a member has its own path; reporting a topic uses REPORTMMQTOPIC under mmq/topic.
	 */
	public static final String REPORTMMQPEOPLE = "V1/mmq/member/report.htm";
	/** 举报话题或评论 (ReportDialog) */
	public static final String REPORTMMQTOPIC = "V1/mmq/topic/report.htm";
	/** 删除自己的话题 (ReportDialog) */
	public static final String DELETEMMQTOPIC = "V1/mmq/topic/deleteTopic.htm";
	/**
	 * The message paths sit under mmq/message: ask messages, topic messages and deletion.
	 */
	public static final String MAMASKMSG = "V1/mmq/message/queryAskMessage.htm";
	public static final String TOPICMESSAGE = "V1/mmq/message/queryTopicMessage.htm";
	public static final String DELETEMESSAGE = "V1/mmq/message/deleteMessage.htm";
	/**
	 * Listed with the mmq paths, but it reads pushed messages from jpush/basic.
	 */
	public static final String GET_MSGLIST = "V1/jpush/basic/queryJpushMsg.htm";

	// 群聊
	public static final String URL_GROUP_ICONS = "V1/mmq/group/queryGroupIcons.htm";
	/**
	 * Group icons and recommended groups sit under mmq/group.
	 */
	public static final String URL_RECOMMEND_GROUPS = "V1/mmq/group/queryRecommendGroups.htm";

	// 妈妈读
	public static final String READ_LIST = "V1/read/basic/queryReadList.htm";
	/**
	 * The read-list, big-phase, label and model paths all share read/basic.
	 */
	public static final String LISTBIG_PHASES = "V1/read/basic/queryBigPhases.htm";
	public static final String LIST_LABELS = "V1/read/basic/queryLabels.htm";
	public static final String MODELLISTV1 = "V1/read/basic/queryModelList.htm";
}
