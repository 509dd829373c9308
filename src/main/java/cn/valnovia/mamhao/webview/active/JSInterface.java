/*
 * Defines the methods a web page's JavaScript may call on the native side once an implementation
 * is registered with a WebView as a JavaScript interface. Most methods take a single string,
 * usually named jsonData, whose layout the page and the implementation must agree on; only four
 * return a value to the script. WebView runs these calls on its own background thread, not the UI
 * thread, so an implementation that touches views must post that work to the main thread.
 */
package cn.valnovia.mamhao.webview.active;

import android.webkit.JavascriptInterface;

public interface JSInterface {
	/**
	 * 传参跳转相关页
	 * 
	 */
	@JavascriptInterface
	void toSale(String jsonData);

	@JavascriptInterface
	void toStores(String jsonData);

	/**
	 * 传参跳转相关页
	 * 
	 */
	@JavascriptInterface
	void toBack(String jsonData);

	@JavascriptInterface
	void toWithdraw(String jsonData);

	@JavascriptInterface
	void toPhoto(String jsonData);

	@JavascriptInterface
	void toUserInfo(String jsonData);

	/**
	 * 显示提示信息
	 */
	@JavascriptInterface
	void showAlert(String jsonData);

	/**
	 * 传参跳转相关页
	 */
	@JavascriptInterface
	void toDetail(String jsonData);

	/**
	 * 刷新界面
	 */
	@JavascriptInterface
	void setRefresh(final String jsonData);

	/**
	 * 跳转到JS相关页面
	 */
	@JavascriptInterface
	void toTopic(String id);

	/**
	 * 跳转到JS相关页面
	 */
	@JavascriptInterface
	void toCenter(String id);

	/**
	 * 设置银行卡信息
	 */
	@JavascriptInterface
	void setBank();

	/**
	 * 得到制定地区 ID
	 * 
	 * @return 地区id
	 */
	@JavascriptInterface
	String getAreaId();

	@JavascriptInterface
	void toLogin();

	@JavascriptInterface
	void toMain();

	@JavascriptInterface
	void toUserHome();

	/**
	 * 跳转新的WebView界面
	 */
	@JavascriptInterface
	void newWebView(String url);

	/**
	 * 关闭WebView界面
	 */
	@JavascriptInterface
	void closeWebView();

	/**
	 * 跳转商品分类
	 */
	@JavascriptInterface
	void toCategory(String jsonData);

	/**
	 * 跳转品牌界面
	 */
	@JavascriptInterface
	void toBrand(String jsonData);

	/**
	 * Its String result goes straight back to the calling script, as do the results of getAreaId,
	 * getCartInfo and getHostUrl.
	 */
	@JavascriptInterface
	String getUserInfo();

	@JavascriptInterface
	void toCircle();

	@JavascriptInterface
	void toGroup();

	/**
	 * 前往抢购界面
	 */
	@JavascriptInterface
	void toBuy(String jsonData);

	@JavascriptInterface
	void toClear();

	@JavascriptInterface
	void toMoney();

	@JavascriptInterface
	void toBeans();

	@JavascriptInterface
	void toVip();

	@JavascriptInterface
	void toSpread();

	@JavascriptInterface
	void toChips(String url);

	/**
	 * 跳转人工客服
	 */
	@JavascriptInterface
	void toArtificial(String jsonData);

	@JavascriptInterface
	void toIm();

	@JavascriptInterface
	String getCartInfo();

	/**
	 * 显示sku规格
	 */
	@JavascriptInterface
	void toShowSku(String jsonData);

	@JavascriptInterface
	void toShowLabel(String jsonData);

	/**
	 * 保存图片到本地
	 */
	@JavascriptInterface
	void toSaveImage(String jsonData);

	/**
	 * 复制文字到剪切板
	 */
	@JavascriptInterface
	void toClipBoard(String jsonData);

	/**
	 * 跳转聊天页面
	 */
	@JavascriptInterface
	void toChat(String jsonData);

	/**
	 * 跳转评论页面
	 */
	@JavascriptInterface
	void toComment(String jsonData);

	/**
	 * 获得host地址
	 */
	@JavascriptInterface
	String getHostUrl();

	/**
	 * 跳转宝宝信息
	 */
	@JavascriptInterface
	void toBaby();

	/**
	 * 到构物车页面
	 */
	@JavascriptInterface
	void toInBottom();

	/**
	 * 显示购物车父界面弹窗
	 */
	@JavascriptInterface
	void toShowTopCar();

	/**
	 * 选择图片
	 */
	@JavascriptInterface
	void getFile(String jsonData);

	/**
	 * 跳转到日期控件
	 */
	@JavascriptInterface
	void toDatePicker(String jsonData);

	/**
	 * 跳转到选择卡券页面
	 */
	@JavascriptInterface
	void toCard(String jsonData);
	/**
	 * Returns nothing to the script, like getFile.
	 */
	@JavascriptInterface
	void getStorageImages(String jsonData);

	/**
	 * 跳转到其他分享页面
	 */
	@JavascriptInterface
	void shareToOther(String jsonData);

}
