/*
 * Enumerates payment-dialog outcomes, each with a numeric code and a localized title read through
 * the application context. Enum constants are singletons, so the wrong-password count set through
 * setWrongMoreTime and the failure type set on PAYFAILE stay on the shared constant until they are
 * set again.
 */
package cn.valnovia.mamhao.utils;

import android.text.TextUtils;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.MyApplication;

public enum MamPayStutas {
	WAITPAY(1){
		@Override
		public String getName() {
			return MyApplication.getInstance().getApplicationContext().getString(R.string.dialog_hint_top_waitpay);
		}
	},
	PAYSUCCED(2){
		@Override
		public String getName() {
			return MyApplication.getInstance().getApplicationContext().getString(R.string.dialog_hint_top_paysucced);
		}
	},
	PWDWRONG(3){
		@Override
		public String getName() {
			return MyApplication.getInstance().getApplicationContext().getString(R.string.dialog_hint_top_pwdwrong);
		}
	},
	PWDWRONGMORE(4){
		@Override
		public String getName() {
			// Inserts wrongTime into the format string, so the count from the last
			// setWrongMoreTime call shows, or 3 if it was never set.
			return String.format(MyApplication.getInstance().getApplicationContext().getString(R.string.dialog_hint_top_pwdwrong_more), wrongTime);
		}
	},
    PAYFAILE(5) {
        public String payfaile_type ;
        @Override
        public String getName() {
            return MyApplication.getInstance().getString(R.string.pay_faile);
        }

        @Override
        public String getPayfaile_type() {
            return payfaile_type;
        }

        @Override
        public MamPayStutas setPayfaile_type(String payfaile_type) {
            this.payfaile_type = payfaile_type;
            return this;
        }
    };
		
	public String wrongTime = "3";
	public abstract String getName();
	
	/**
	 * An empty time keeps the previous count; returns this so the call can be chained onto the
	 * constant.
	 */
	public MamPayStutas setWrongMoreTime(String time){
		if(!TextUtils.isEmpty(time)){
			wrongTime = time;
		}
		return this;
	}
	
	public int value = -1;
	private MamPayStutas(int value){
		this.value = value;
	}
	
	public static MamPayStutas getdefalt(){
		return WAITPAY;
	}
	
	/**
	 * Finds the constant whose code equals this one's code, falling back to WAITPAY when none
	 * matches.
	 */
	public MamPayStutas getPayStutas(){
		for (MamPayStutas payStutas : values()) {
			if (payStutas.value == value)
				return payStutas;
		}
		return getdefalt();
	}
	
	/**
	 * Lookup by code: for example 4 gives PWDWRONGMORE and 9 gives WAITPAY. As an instance method
	 * it must be called on some constant.
	 */
	public MamPayStutas getPayStutas(int value){
		for (MamPayStutas payStutas : values()) {
			if (payStutas.value == value)
				return payStutas;
		}
		return getdefalt();
	}

    /**
     * Only PAYFAILE keeps a type; the other constants return an empty string and ignore the
     * setter.
     */
    public String getPayfaile_type(){
        return "";
    }

    public  MamPayStutas setPayfaile_type(String type){
        return this;
    }

}
