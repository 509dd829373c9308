/*
 * Keeps one process-wide client that owns a Volley request queue, the signed-in member's session
 * and a current delivery address. The constructor rebuilds the session from stored values, then
 * listens to the "config" preferences so later edits keep it in step. It also appends stored
 * blocked group ids to the chat SDK's notification-disabled list. Requests go in through add and
 * are cancelled by the id or group in their ReqTag. Unlinking starts a network location request,
 * and its callback may turn the fix into a new DeliveryAddr and post a Temp_Address event. init
 * must run once before getInstance.
 */
package cn.valnovia.mamhao.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valnovia.mamhao.client.session.Session;
import cn.valnovia.mamhao.db.SPDAO;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.UserInfo;
import cn.valnovia.mamhao.domain.message.UserMessageEvent;
import cn.valnovia.mamhao.network.NetworkManager;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.proxy.ProxyInfo;

public class MamaHaoApi implements Session<UserInfo>, SharedPreferences.OnSharedPreferenceChangeListener,AMapLocationListener {

	private Context mContext;
	private RequestQueue mQueue;
	/**
	 * Set once by init and never cleared, so the client lives for the whole process.
	 */
	private static MamaHaoApi mApi;
	/**
	 * Null after unlink until a preference edit with a non-empty memberId rebuilds it, so getToken
	 * can return null.
	 */
	private UserInfo mToken;
	private ConcurrentHashMap<String, String> mErrorCache;
	/**
	 * Only ever set to true, by changedAddress or by a successful lbs fix.
	 */
	private boolean isHaveAddr = false;
	private DeliveryAddr mAddr;

	/**
	 * Non-null only while a location request is pending; the callback destroys it and clears it.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	private MamaHaoApi(Context ctx) {
		mContext = ctx;
		mQueue = Volley.newRequestQueue(mContext);
		mQueue.start();

		// 初始化本地缓存的token
		mToken = new UserInfo();
		// isLinked later depends on this memberId being non-empty.
		String memberId = SharedPreference.getString(ctx, "memberId");
		String memberName = SharedPreference.getString(ctx, "memberName");
		String pic = SharedPreference.getString(ctx, "headPic");
		String token = SharedPreference.getString(ctx, "token");
		String nickName = SharedPreference.getString(ctx, "memberNickName");
		mToken.setMemberId(memberId);
		mToken.setMemberName(memberName);
		mToken.setHeadPic(pic);
		mToken.setToken(token);
		mToken.setMemberNickName(nickName);

		SharedPreferences pref = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Edits to the session keys later refresh mToken through onSharedPreferenceChanged.
		pref.registerOnSharedPreferenceChangeListener(this);

		NetworkManager.init(mContext);

		// 初始化黑名单
		List<String> black_groups = SPDAO.getInstance().getValues(mContext,
				"blackGroups");
		// Stored ids are added to the SDK's current list rather than replacing it.
		if (black_groups != null && black_groups.size() > 0) {
			List<String> groups = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
			if (groups == null) {
				groups = new ArrayList<String>();
			}

			for (String hxid : black_groups) {
				groups.add(hxid);
			}

			EMChatManager.getInstance().getChatOptions().setGroupsOfNotificationDisabled(groups);
		}
	}

	/**
	 * A second call throws, and the given context is kept for the life of the process.
	 */
	public static void init(Context ctx) {
		if (mApi != null) {
			throw new IllegalArgumentException("HttpApi has been inited!");
		}

		mApi = new MamaHaoApi(ctx);
	}

	/**
	 * Throws IllegalArgumentException when init has not run yet.
	 */
	public static MamaHaoApi getInstance() {
		if (mApi == null) {
			throw new IllegalArgumentException("HttpApi don't inited!");
		}

		return mApi;
	}

	public <T> void add(Request<T> req) {
		mQueue.add(req);
	}

	/**
	 * Cancels only requests whose tag is a ReqTag with the same reqId; requests with other tags
	 * are left alone.
	 */
	public void cancel(final int reqId) {
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				Object tag = request.getTag();
				if (tag instanceof ReqTag) {
					ReqTag keyTag = (ReqTag) tag;
					if (reqId == keyTag.getReqId()) {
						return true;
					}
				}

				return false;
			}

		});
	}

	/**
	 * A null or empty group id cancels nothing; otherwise every request whose ReqTag group equals
	 * it is cancelled.
	 */
	public void cacelAll(final String requestGroupId) {
		if (!TextUtils.isEmpty(requestGroupId)) {
			mQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					Object tag = request.getTag();
					if (tag != null && tag instanceof ReqTag) {
						ReqTag keyTag = (ReqTag) tag;
						return requestGroupId.equals(keyTag.getTag());
					}

					return false;
				}

			});
		}
	}

	/**
	 * Replaces the session object without writing preferences, so a later preference edit
	 * overwrites its fields.
	 */
	public void setToken(UserInfo token) {
		mToken = token;
	}

	/**
	 * A null address is ignored, and a non-null one posts Temp_Address even if it equals the
	 * current one.
	 */
	public void changedAddress(DeliveryAddr addr){
		if(addr != null ){
			this.mAddr = addr;
			isHaveAddr = true ;
			EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.MessageType.Temp_Address));
		}
	}

	public DeliveryAddr getDeliveryAddr() {
		return mAddr;
	}

	public boolean isHasAddr(){
		return isHaveAddr ;
	}

	@Override
	public UserInfo getToken() {
		return mToken;
	}

	@Override
	public Locale getLocale() {
		return Locale.ENGLISH;
	}

	@Override
	public boolean isLinked() {
		// Linked means a token object exists and carries a non-empty member id.
		return mToken != null && !TextUtils.isEmpty(mToken.getMemberId());
	}

	/**
	 * Clears the session, then starts a location request whose result may replace mAddr.
	 */
	@Override
	public void unlink() {
		mToken = null;
		reqGps();
	}


	/**
	 * Each call gets the proxy again and starts a new request with this object as listener.
	 */
	private void reqGps() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		// 纯网络定位，不使用GPS
		mLocationManagerProxy.requestLocationData("lbs", -1, 50, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * Adds memberId and token headers only when each is non-empty, so a null session adds nothing.
	 */
	@Override
	public void sign(Map<String, String> hearders) {
		if (mToken != null && !TextUtils.isEmpty(mToken.getMemberId())) {
			hearders.put("memberId", mToken.getMemberId());
		}
		if (mToken != null && !TextUtils.isEmpty(mToken.getToken())) {
			hearders.put("token", mToken.getToken());
		}
	}

	@Override
	public String getWebServer() {
		return Constant.URL_BASE;
	}

	@Override
	public ProxyInfo getProxyInfo() {
		return null;
	}

	/**
	 * Any of the five session keys triggers a Base event, posted before mToken is refreshed. If
	 * memberId is now empty, for example "" after sign-out, unlink clears the session. Otherwise
	 * all five values are reloaded into mToken, and a missing key becomes "".
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("memberId".equals(key)
				|| "token".equals(key)
				|| "memberName".equals(key)
				|| "headPic".equals(key)
				|| "memberNickName".equals(key)) {
			EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.MessageType.Base));
			String id = sharedPreferences.getString(
					"memberId", "");
			if (TextUtils.isEmpty(id)) {
				unlink();
			} else {
				if (mToken == null) {
					mToken = new UserInfo();
				}

				String name = sharedPreferences.getString(
						"memberName", "");
				String headpic = sharedPreferences.getString(
						"headPic", "");
				String token = sharedPreferences.getString(
						"token", "");
				String nickName = sharedPreferences.getString(
						"memberNickName", "");
				mToken.setMemberId(id);
				mToken.setMemberName(name);
				mToken.setHeadPic(headpic);
				mToken.setMemberNickName(nickName);
				mToken.setToken(token);
			}
		}
	}

	/**
	 * The platform callbacks do nothing; only the AMapLocation overload below acts on a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * An address is built only when the error code is 0 and the provider is "lbs". The proxy is
	 * torn down after every callback, failures included, so each request yields at most one
	 * result.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		DeliveryAddr addr = null;

		if (aLocation != null) {
		if (aLocation.getAMapException().getErrorCode() == 0) {

			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			Bundle locBundle = aLocation.getExtras();
			if ("lbs".equals(aLocation.getProvider())) {
				String desc = aLocation.getAddress();
				addr = new DeliveryAddr();
				addr.setAddrDetail(aLocation.getAddress()) ;
				// Coordinates are kept as decimal strings built by string concatenation.
				addr.setLat(aLocation.getLatitude()+"") ;
				addr.setLng(aLocation.getLongitude() +"") ;
				addr.setAreaId(aLocation.getAdCode()) ;
				addr.setProvince(aLocation.getProvince()) ;
				addr.setCity(aLocation.getCity()) ;
				addr.setArea(aLocation.getDistrict()) ;
				// Street and POI name are joined with no separator, and a null part becomes the
				// text "null".
				addr.setGpsAddr(aLocation.getStreet() + aLocation.getPoiName()) ;
				this.isHaveAddr = true;
			}
		}
	}
		// Updates stop here even when no address was built, so a failed fix is not retried.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}

		// The event fires only when DeliveryAddr.equals finds the new address differs from the
		// held one.
		if(addr != null && !addr.equals(this.mAddr)){
			this.mAddr = addr;
			EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.MessageType.Temp_Address));
		}
	}

}
