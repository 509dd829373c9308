/*
 * Models the mother's stage as an enum with codes 1 (pregnant), 2 (born) and 3 (none), keeping
 * stage details in SharedPreference through the application context. Each stage's saveInfo writes
 * its own keys plus its code under mam_state, after optionally blanking the other stage's keys.
 * getSynchroMemberSetting rebuilds a SynchroMemberSetting from those keys, and getLocaMamStutas
 * reads mam_state back to pick the current constant. Because saveSP skips empty values, stale data
 * is only removed by blanking through saveSPNull.
 */
package cn.valnovia.mamhao.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.domain.synchroinfo.SynchroMemberSetting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public enum MamStatus {
	BORN(2){
		@Override
		public void saveInfo(SynchroMemberSetting mamInfo,boolean clearOpposition) {
			if(clearOpposition)
			clearMamData();
			// saveSP skips empty fields, so an old birthday, sex or name survives unless
			// clearMamData blanked it first.
			saveSP(MamStatus.BABY_BIRTHDAY, mamInfo.getBabyBirthday());
			saveSP(MamStatus.BABY_SEX, mamInfo.getBabyGender());
			saveSP(MamStatus.BABY_NAME, mamInfo.getBabyName());
			saveSP(MamStatus.LOCAL_STATE, value+"");
		}
		@Override
		public SynchroMemberSetting getSynchroMemberSetting() {
			// Null when no stage has been saved. The birthday goes through formatDate, so stored
			// parts such as 3 and 7 come back as 03 and 07 with a midnight time appended.
			return TextUtils.isEmpty(getSP(MamStatus.LOCAL_STATE)) ? null : new SynchroMemberSetting(getSP(MamStatus.LOCAL_STATE), getSP(MamStatus.BABY_SEX), formatDate(getSP(MamStatus.BABY_BIRTHDAY)), getSP(MamStatus.BABY_NAME));
		}
		@Override
		public String getSex() {
			return getSP(MamStatus.BABY_SEX);
		}
		@Override
		public String getBirthDay() {
			return getSP(MamStatus.BABY_BIRTHDAY);
		}
		@Override
		public String getBabyName() {
			return getSP(MamStatus.BABY_NAME);
		}
		@Override
		@SuppressLint("SimpleDateFormat")
		public int[] getDate(){
			
			// Returns year, zero-based month and day of the birthday. Any parse failure, including
			// a missing birthday, falls back to today's date. SimpleDateFormat.parse stops after
			// the pattern, so any text after the day is ignored.
			int[] aaa = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(getBirthDay());  
				Calendar cale = Calendar.getInstance();
				cale.setTime(date);
				 aaa = new int[]{cale.get(Calendar.YEAR),cale.get(Calendar.MONTH),cale.get(Calendar.DAY_OF_MONTH)};
			}catch (Exception e) {
				Calendar cale = Calendar.getInstance();
				 aaa = new int[]{cale.get(Calendar.YEAR),cale.get(Calendar.MONTH),cale.get(Calendar.DAY_OF_MONTH)};
			}
			
			return aaa;
		}
		@Override
		public int getDefaultResouce() {
			return R.drawable.mam;
		}
	},
	
	PREGNANT(1){
		
		@Override
		public void saveInfo(SynchroMemberSetting mamInfo,boolean clearOpposition) {
			if(clearOpposition)
			clearMamData();
			// The baby name is saved again here because clearMamData blanks it when switching to
			// this stage.
			saveSP(MamStatus.MAM_PRE_DATE, mamInfo.getMemberDueDate());
			saveSP(MamStatus.BABY_NAME, mamInfo.getBabyName());
			saveSP(MamStatus.LOCAL_STATE, value+"");
		}
		@Override
		public SynchroMemberSetting getSynchroMemberSetting() {
			// Only the state and due date go into the rebuilt setting; the saved baby name is left
			// out.
			return TextUtils.isEmpty(getSP(MamStatus.LOCAL_STATE)) ? null : new SynchroMemberSetting(getSP(MamStatus.LOCAL_STATE), formatDate(getSP(MamStatus.MAM_PRE_DATE)));
		}
		@Override
		public String getPreDate() {
			return getSP(MamStatus.MAM_PRE_DATE);
		}
		@Override
		public String getBabyName() {
			return getSP(MamStatus.BABY_NAME);
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public int[] getDate(){
			// Same parse as in BORN, but on the due date, with today as the fallback; the month is
			// zero-based as Calendar gives it.
			int[] aaa = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(getPreDate());  
				Calendar cale = Calendar.getInstance();
				cale.setTime(date);
				 aaa = new int[]{cale.get(Calendar.YEAR),cale.get(Calendar.MONTH),cale.get(Calendar.DAY_OF_MONTH)};
			}catch (Exception e) {
				Calendar cale = Calendar.getInstance();
				 aaa = new int[]{cale.get(Calendar.YEAR),cale.get(Calendar.MONTH),cale.get(Calendar.DAY_OF_MONTH)};
			}
			
			return aaa;
		}
		@Override
		public int getDefaultResouce() {
			return R.drawable.pregnantmam;
		}
	},
	
	/**
	 * Code 3 here differs from MamIdentityStatus, where "none" is 0. Saving does nothing and no
	 * setting is rebuilt.
	 */
	NULL(3){
		
		@Override
		public void saveInfo(SynchroMemberSetting mamInfo,boolean clearOpposition) {
			
		}
		
		@Override
		public SynchroMemberSetting getSynchroMemberSetting() {
			return null;
		}

		@Override
		public int getDefaultResouce() {
			return R.drawable.center_icon_favicon;
		}
	}
	
	;
	
	/**
	 * Preference keys are shared across constants; the baby name is written by both stages.
	 */
	private static final String BABY_BIRTHDAY = "boby_birthday";
	private static final String BABY_SEX = "boby_sex";
	private static final String BABY_NAME = "boby_name";
	private static final String MAM_PRE_DATE = "mam_pre_date";
	private static final String LOCAL_STATE = "mam_state";
	
	public static final String BABY_KEY = "1";
	public static final String GIRL_KEY = "2";

	
	public abstract void saveInfo(SynchroMemberSetting mamInfo,boolean clearOpposition);
	public abstract SynchroMemberSetting getSynchroMemberSetting();
	/**
	 * Defaults to blanking the other stage's data before saving.
	 */
	public void saveInfo(SynchroMemberSetting mamInfo){
		saveInfo(mamInfo, true);
	}
	/**
	 * Pads a one-digit month or day with a zero and appends a midnight time; for example, parts 3
	 * and 7 become 03 and 07 followed by 00:00:00. Input with fewer than three parts throws inside
	 * the try and only gets the time appended. Null or empty input is returned unchanged.
	 */
	public String formatDate(String date){
		if(!TextUtils.isEmpty(date)){
			try {
				String[] aatmps = date.split("-");
				if(aatmps[1].length() == 1){
					aatmps[1] = "0" + aatmps[1];
				}
				if(aatmps[2].length() == 1){
					aatmps[2] = "0" + aatmps[2];
				}			
				date = aatmps[0] + "-" + aatmps[1] + "-" + aatmps[2] + " 00:00:00";
			} catch (Exception e) {
				date = date + " 00:00:00";
			}		
		}
		return date;
	}
	
	
	
	/**
	 * Dispatches on the server status string: 1 saves the pregnancy fields and 2 saves the baby
	 * fields, each also writing mam_state. An empty or other status saves nothing and returns
	 * NULL. Unlike saveInfo, it does not blank the other stage's keys first.
	 */
	public static MamStatus saveMencerInfo(SynchroMemberSetting mamInfo) {
		if (TextUtils.isEmpty(mamInfo.getMemberStatus()))
			return NULL;
		if (mamInfo.getMemberStatus().equals("1")) {
			saveSP(MamStatus.MAM_PRE_DATE, mamInfo.getMemberDueDate());
			saveSP(MamStatus.BABY_NAME, mamInfo.getBabyName());
			saveSP(MamStatus.LOCAL_STATE, "1");
			return MamStatus.PREGNANT;
		} else if (mamInfo.getMemberStatus().equals("2")) {
			saveSP(MamStatus.BABY_BIRTHDAY, mamInfo.getBabyBirthday());
			saveSP(MamStatus.BABY_SEX, mamInfo.getBabyGender());
			saveSP(MamStatus.BABY_NAME, mamInfo.getBabyName());
			saveSP(MamStatus.LOCAL_STATE, "2");
			return MamStatus.BORN;
		}
		return MamStatus.NULL;
	}
	
	/**
	 * Builds the setting with this constant's code as the state; the BORN or PREGNANT override
	 * decides which fields are read from it.
	 */
	public void saveInfo(String sex,String date,String name){
		saveInfo(new SynchroMemberSetting(value+"", sex, date, name), true);
	}
	
	/**
	 * isChange is one key for all constants, so calling this on any stage sets the same flag.
	 */
	public void changeBabyMessage(boolean isChange){
		saveSP("isChange", isChange);
	}
	
	public boolean isChangeBabyMessage(){
		return getBooleanSP("isChange");
	}
	
	public void saveInfo(String sex,String date,String name,boolean clearOpposition){
		saveInfo(new SynchroMemberSetting(value+"", sex, date, name), clearOpposition);
	}
	
	public void saveInfo(String date){
		saveInfo(new SynchroMemberSetting(value+"", date), true);
	}
	
	public void saveInfo(String date,boolean clearOpposition){
		saveInfo(new SynchroMemberSetting(value+"", date), clearOpposition);
	}
	
	/**
	 * Blanks the opposite stage: BORN removes the due date, and PREGNANT removes birthday, sex and
	 * name. Both blank mam_state, which the caller's saveInfo then rewrites. NULL clears nothing.
	 */
	protected void clearMamData(){
		if(value == MamStatus.BORN.value){
			saveSPNull(MAM_PRE_DATE);
			saveSPNull(LOCAL_STATE);
		}else if(value == MamStatus.PREGNANT.value){
			saveSPNull(BABY_BIRTHDAY);
			saveSPNull(BABY_SEX);
			saveSPNull(BABY_NAME);
			saveSPNull(LOCAL_STATE);
		}
	}
	
	/**
	 * Unlike the instance version, this blanks the fields of the given stage itself and then
	 * writes the given code into mam_state. Passing 3 only writes 3, which getLocaMamStutas reads
	 * as NULL.
	 */
	public static void clearMamData(int mamStatus){		
		if(mamStatus == MamStatus.PREGNANT.value){
			saveSPNull(MAM_PRE_DATE);
			saveSPNull(LOCAL_STATE);
		}else if(mamStatus == MamStatus.BORN.value){
			saveSPNull(BABY_BIRTHDAY);
			saveSPNull(BABY_SEX);
			saveSPNull(BABY_NAME);
			saveSPNull(LOCAL_STATE);
		}
		saveSP(LOCAL_STATE, mamStatus + "");
	}
	
	/**
	 * Blanks every stage key, after which getLocaMamStutas returns NULL and
	 * getSynchroMemberSetting returns null.
	 */
	public static void clearMamAllData(){
		saveSPNull(MAM_PRE_DATE);
		saveSPNull(BABY_BIRTHDAY);
		saveSPNull(BABY_SEX);
		saveSPNull(BABY_NAME);
		saveSPNull(LOCAL_STATE);
	}
	
	protected static Context getContext(){
		return MyApplication.getInstance().getApplicationContext();
	}
	
	public int value = -1;
	private MamStatus(int value){
		this.value = value;
	}
	
	/**
	 * Code lookups fall back to PREGNANT, whereas an unmatched stored state maps to NULL in
	 * getLocaMamStutas.
	 */
	public static MamStatus getdefalt(){
		return PREGNANT;
	}
	
	public MamStatus getMamStutas(){
		for (MamStatus mamStutas : values()) {
			if (mamStutas.value == value)
				return mamStutas;
		}
		return getdefalt();
	}
	
	/**
	 * For example, 2 gives BORN, 3 gives NULL, and 0 falls back to PREGNANT.
	 */
	public static MamStatus getMamStutas(int value){
		for (MamStatus mamStutas : values()) {
			if (mamStutas.value == value)
				return mamStutas;
		}
		return getdefalt();
	}
	
	/**
	 * The base getters return null. BORN overrides sex, birthday, name and date; PREGNANT
	 * overrides due date, name and date.
	 */
	public String getSex() {
		return null;
	}
	
	public String getBirthDay() {
		return null;
	}
	
	public String getPreDate() {
		return null;
	}
	
	public int[] getDate() {
		return null;
	}
	
	public abstract int getDefaultResouce();
	
	public String getBabyName() {
		return null;
	}
	
	/**
	 * Reads mam_state: empty gives NULL, 2 gives BORN, 1 gives PREGNANT, and anything else gives
	 * NULL.
	 */
	public static MamStatus getLocaMamStutas(Context context){
		return TextUtils.isEmpty(SharedPreference.getString(context,MamStatus.LOCAL_STATE)) ? MamStatus.NULL :
			SharedPreference.getString(context,MamStatus.LOCAL_STATE).equals(MamStatus.BORN.value+"") ? MamStatus.BORN :
				SharedPreference.getString(context,MamStatus.LOCAL_STATE).equals(MamStatus.PREGNANT.value+"") ? MamStatus.PREGNANT : MamStatus.NULL;
	}
	
	protected static void saveSPNull(String key){
		SharedPreference.saveToSP(getContext(), key, "");
	}
	
	/**
	 * Empty or null values are dropped, so this can only add or overwrite, never clear; saveSPNull
	 * is the way to blank a key.
	 */
	protected static void saveSP(String key,String value){
		if(!TextUtils.isEmpty(value)){
			SharedPreference.saveToSP(getContext(), key, value);
		}		
	}
	
	protected static void saveSP(String key,boolean value){
		SharedPreference.saveToSP(getContext(), key, value);
	}
	
	protected String getSP(String key){
		return SharedPreference.getString(getContext(), key);
	}
	
	protected boolean getBooleanSP(String key){
		return SharedPreference.getBoolean(getContext(), key);
	}
}
