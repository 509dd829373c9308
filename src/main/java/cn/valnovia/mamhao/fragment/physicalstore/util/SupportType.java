/*
 * Lists three store kinds with integer codes 1 to 3, each supplying its empty-list message from
 * the app's string resources. A static map built from values() turns a code back into its
 * constant.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.MyApplication;

import java.util.concurrent.ConcurrentHashMap;

public enum SupportType {
	
	ServiceStore(1){
		
		public String getEmptyString() {
			return MyApplication.getInstance().getString(R.string.shop_empty_service);
		};
	},
	
	AttentionStore(2){
		
		public String getEmptyString() {
			return MyApplication.getInstance().getString(R.string.shop_empty_attention);
		};
	},
	
	NearStore(3){
		public String getEmptyString() {
			return MyApplication.getInstance().getString(R.string.shop_empty_msg);
		};
	};

	private static final ConcurrentHashMap<Integer, SupportType> mCacheMap = new ConcurrentHashMap<Integer, SupportType>();
	
	private int value;
	
	static{
		//将所有tag的值放到缓存map中
		for(SupportType supportType : SupportType.values()){
			// Enum constants are created before this static block runs, so values() is already
			// complete here.
			mCacheMap.put(supportType.getValue(), supportType);
		}
	}

	private SupportType(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
	/**
	 * 根据数字型的type值,得到对应的SupportType类型
	 * @param value
	 * @return
	 */
	public static SupportType getSupportType(int value){
		// Unknown codes, such as 0 or 4, give null.
		return (SupportType)mCacheMap.get(value);
	}
	/***
	 * 空数据
	 * @return
	 */
	public abstract String getEmptyString();
}
