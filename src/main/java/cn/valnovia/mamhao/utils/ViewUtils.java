/*
 * Fills each View-typed field of an activity by reflection: the field name is looked up as a
 * constant in R.id and passed to findViewById. Fields with no matching id are skipped silently
 * because every exception is swallowed.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.view.View;

import cn.valnovia.mamhao.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void initView(Activity activity){
		Class clazz = activity.getClass();
		// Only fields declared by the activity's own class are seen, not those of its
		// superclasses.
		Field[] fields = clazz.getDeclaredFields();
		for(Field field : fields){
			Class fieldClazz = field.getType();//获取字段类型
			field.setAccessible(true);
			if(View.class.isAssignableFrom(fieldClazz)){//如果为View类型
				try {
					Method method = clazz.getMethod("findViewById", int.class);
					Field idFiled = R.id.class.getDeclaredField(field.getName());
					// The R.id fields are static, so the object passed to get is ignored.
					Object realId = idFiled.get(idFiled);
					Object view = method.invoke(activity, realId);
					field.set(activity, view);
				} catch (Exception e) {
				}
			}
		}
	}
}
