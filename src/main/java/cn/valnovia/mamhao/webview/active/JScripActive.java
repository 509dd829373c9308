/*
 * Gives every JSInterface method an empty body: each void method returns at once and the four
 * String methods return null. A WebView with this registered accepts any bridge call from the page
 * without any effect.
 */
package cn.valnovia.mamhao.webview.active;

import android.webkit.JavascriptInterface;

/**
 * A subclass can override only the bridge calls it handles and keep the rest as no-ops.
 */
public class JScripActive implements JSInterface {

	@JavascriptInterface
	@Override
	public void toSale(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void toStores(String jsonData) {

	}

	/**
	 * The parameter is named id here but receives the same string the interface calls jsonData;
	 * the body never reads it.
	 */
	@JavascriptInterface
	@Override
	public void toBack(String id) {
	}

	@JavascriptInterface
	@Override
	public void toWithdraw(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void toPhoto(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void toUserInfo(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void showAlert(String message) {

	}

	@JavascriptInterface
	@Override
	public void toDetail(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void setRefresh(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void toTopic(String json) {

	}

	@JavascriptInterface
	@Override
	public void toCenter(String id) {

	}

	@JavascriptInterface
	@Override
	public void setBank() {

	}

	/**
	 * The order of the two annotations does not matter. This method and the other three String
	 * methods return null, so the page gets no value back.
	 */
	@Override
	@JavascriptInterface
	public String getAreaId() {
		return null;
	}

	@JavascriptInterface
	@Override
	public void toLogin() {

	}

	@JavascriptInterface
	@Override
	public void toMain() {

	}

	@Override
	@JavascriptInterface
	public void toUserHome() {

	}

	@JavascriptInterface
	@Override
	public void newWebView(String url) {

	}

	@JavascriptInterface
	@Override
	public void closeWebView() {

	}

	@JavascriptInterface
	@Override
	public void toCategory(String id) {

	}

	@JavascriptInterface
	@Override
	public void toBrand(String brandid) {

	}

	@Override
	@JavascriptInterface
	public String getUserInfo() {

		return null;
	}

	@JavascriptInterface
	@Override
	public void toCircle() {

	}

	@JavascriptInterface
	@Override
	public void toGroup() {

	}

	@JavascriptInterface
	@Override
	public void toBuy(String storeId) {

	}

	@JavascriptInterface
	@Override
	public void toClear() {

	}

	@Override
	@JavascriptInterface
	public void toMoney() {

	}

	@JavascriptInterface
	@Override
	public void toBeans() {

	}

	@JavascriptInterface
	@Override
	public void toVip() {

	}

	@JavascriptInterface
	@Override
	public void toSpread() {

	}

	@JavascriptInterface
	@Override
	public void toChips(String url) {

	}

	@JavascriptInterface
	@Override
	public void toArtificial(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void toIm() {

	}

	@Override
	@JavascriptInterface
	public String getCartInfo() {
		return null;
	}

	/**
	 * It is named staffId here, but it receives the page's jsonData string, and nothing reads it.
	 */
	@JavascriptInterface
	@Override
	public void toShowSku(String staffId) {

	}

	@JavascriptInterface
	@Override
	public void toShowLabel(String staffId) {

	}

	/**
	 * This body saves nothing; SaveImage is a separate task that downloads a URL to storage.
	 */
	@JavascriptInterface
	@Override
	public void toSaveImage(String url) {
	}

	@JavascriptInterface
	@Override
	public void toClipBoard(String text) {
	}

	@Override

	@JavascriptInterface
	public void toChat(String json) {

	}

	@JavascriptInterface
	@Override
	public void toComment(String json) {

	}

	@Override
	@JavascriptInterface
	public String getHostUrl() {
		return null;
	}

	@JavascriptInterface
	@Override
	public void toBaby() {

	}

	@JavascriptInterface
	@Override
	public void toInBottom() {

	}

	@JavascriptInterface
	@Override
	public void toShowTopCar() {

	}

	@JavascriptInterface
	@Override
	public void getFile(String json) {

	}

	/**
	 * The final modifier only stops the parameter from being reassigned inside this empty body.
	 */
	@JavascriptInterface
	@Override
	public void toDatePicker(final String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void toCard(String jsonData) {

	}

	@JavascriptInterface
	@Override
	public void getStorageImages(String jsonData) {
	}

	@JavascriptInterface
	@Override
	public void shareToOther(String jsonData) {
	}

}
