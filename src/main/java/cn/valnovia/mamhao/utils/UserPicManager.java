/*
 * Stores chat image URLs in SharedPreference, keyed by group id or member id, and keeps the
 * toString form of whole group and chat-user lists. getGroups parses the stored group string back
 * with Gson, and getUserPics reads a single URL by key. A later save under the same key replaces
 * the earlier value.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.domain.chatInfo.GroupItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserPicManager {
	/**
	 * 保存好友头像
	 * @param mContext
	 * @param key
	 * @param url
	 */
	public static void saveUserPic (Context mContext, String key, String url) {
		SharedPreference.saveToSP(mContext, key, url);
	}

	/**
	 * 保存群图像
	 * @param mContext
	 * @param datas
	 */
	public static void saveGroupItems (Context mContext, List<GroupItem> datas) {
		// The whole list is stored as its toString form; getGroups can rebuild it only if that
		// text is a JSON array.
		SharedPreference.saveToSP(mContext, "Groups",datas.toString());
		for (GroupItem item:datas) {
			saveUserPic(mContext, item.getEasemoGroupId(), item.getGroupIcon());
		}
	}

	/**
	 * 保存会话用户头像
	 * @param mContext
	 * @param datas
	 */
	public static void saveChatUsers (Context mContext, List<ChatUser> datas) {
		// Writes under its own key, leaving any saved group list untouched.
		SharedPreference.saveToSP(mContext, "ChatUsers",datas.toString());
		for (ChatUser item:datas) {
			saveUserPic(mContext, item.getMemberId(), item.getMemberPic());
			saveUserPic(mContext, item.getMemberId(), item.getMemberPic());
		}
	}

	/**
	 * 获取所有群组
	 * @param mContext
	 * @return
	 */
	public static List<GroupItem> getGroups (Context mContext) {
		// Stays null when nothing is stored or the stored text is not a JSON array, so callers
		// must check for null.
		List<GroupItem> objList = null;
		JsonParser parser = new JsonParser();
		String groups = SharedPreference.getString(mContext,"Groups");
		if(!TextUtils.isEmpty(groups)){
		  JsonElement jsonElement = parser.parse(groups);
		  // Dates inside group items are parsed with the pattern "yyyy-MM-dd HH:mm:ss".
		  Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		  if (jsonElement.isJsonArray()) {
				JsonArray jsonarray = jsonElement.getAsJsonArray();
				objList = new ArrayList<GroupItem>();
				  // Each array element is turned into its own GroupItem in stored order.
				  for(Iterator<JsonElement> jsonIterator = jsonarray.iterator();jsonIterator.hasNext();) {
	                  JsonElement element = jsonIterator.next();
	                  GroupItem groupItem = gson.fromJson(element, GroupItem.class);
	                  objList.add(groupItem);
	              }
			}
		}
		return objList;
	}

	/**
	 * 获取图片URL
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static String getUserPics (Context mContext, String key) {
		// Returns whatever SharedPreference gives for a missing key; it is not checked here.
		return SharedPreference.getString(mContext, key);
	}
}
