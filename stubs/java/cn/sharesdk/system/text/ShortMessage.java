// Stand-in for ShareSDK: sharing by SMS. The share opens the device's SMS composer with the text
// (and the picture's address, if any) and reports onComplete.
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> doShare(Platform.ShareParams params) throws Throwable {
		String body = params.text != null ? params.text : "";
		if (params.imageUrl != null && params.imageUrl.length() > 0) {
			body = body + " " + params.imageUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("sms_body", body);
		return res;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
