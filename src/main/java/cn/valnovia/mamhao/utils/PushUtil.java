/*
 * Validates JPush tags and aliases and sends accepted ones to the caller's Handler as messages,
 * showing a toast when input is rejected. It can also register a basic notification style.
 */
package cn.valnovia.mamhao.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class PushUtil {
	Context context;

	public PushUtil(Context context){
		this.context=context;
	}

	public void setTag(String tagStr,Handler handler){


		if(!TextUtils.isEmpty(tagStr)){
			// split drops trailing empty items, but an inner empty one, as in "a,,b", passes the
			// pattern and is added. The LinkedHashSet keeps first-seen order and drops duplicates,
			// so "a,b,a" yields [a, b].
			String[] sArray = tagStr.split(",");
			 Set<String> tagSet = new LinkedHashSet<String>();
			 for(String sTagItme : sArray) {
	             // One bad item rejects the whole string with a toast, and no message is sent.
	             if (!isValidTagAndAlias(sTagItme)) {
	            	 Toast.makeText(context,context.getResources().getString(R.string.tag_error), Toast.LENGTH_SHORT).show();
	                 return;
	             }
	             tagSet.add(sTagItme);
	         }
			 
          // 1002：设置标签的消息
          handler.sendMessage(handler.obtainMessage(1002,tagSet)); 
			
		}else{
			Toast.makeText(context,context.getResources().getString(R.string.tag_cannot_null),Toast.LENGTH_SHORT).show();
		}
		
	}
	public void setAlias(String tagStr,Handler handler){
		 if(tagStr.isEmpty()){
	            Toast.makeText(context, context.getResources().getString(R.string.alias_cannot_null), Toast.LENGTH_SHORT).show();
	            return;
	        }  
        if (!isValidTagAndAlias(tagStr)) {
            Toast.makeText(context, context.getResources().getString(R.string.alias_error), Toast.LENGTH_SHORT).show();
            return;
        }else{
        	// 1001：设置别名的消息
        	handler.sendMessage(handler.obtainMessage(1001, tagStr));
        }
	}
	
	
public void setStyleBasic() {
		
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Registered under builder id 1, so notifications that use that id get the launcher icon,
        // sound and auto-cancel on tap.
        JPushInterface.setPushNotificationBuilder(1, builder);
        Toast.makeText(context, "Basic Builder - 1", Toast.LENGTH_SHORT).show();
	}
public static boolean isValidTagAndAlias(String s) {
    // Allows only CJK ideographs U+4E00–U+9FA5, digits, ASCII letters, underscore and hyphen, and
    // {0,} also accepts the empty string. For example, "vip_1" passes and "a b" fails.
    Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
    Matcher m = p.matcher(s);
    return m.matches();
}
}
