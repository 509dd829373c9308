/*
 * Uploads local image files to object storage through a singleton that configures the shared OSS
 * service once, so getInstance must run before any upload method uses the static ossService. For
 * each request the SDK calls the token generator, which posts the string to sign to the app server
 * with signed headers and hands back the "token" field of the JSON reply. Every upload method
 * hashes each file into an object name and uploads it under a per-member path. The batch methods
 * share uploadedNum, the static hasBack flag and the comma-joined imgNames string, all guarded by
 * the class lock. The single-file methods report through UploadCallBack with the caller's tag, and
 * the Pair-returning method uploads synchronously.
 */
package cn.valnovia.mamhao.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.utils.shax.DigestUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class UploadOSSFile {
	public static final String MMHIAMGE = "mmh-images";
	public static final String MMHTOPICIAMGE = "topic-images";
	/**
	 * Created by getInstance only while ossService is null, and the constructor sets ossService,
	 * so a single instance is built per process.
	 */
	private static UploadOSSFile instance=null;
	public static OSSService ossService=null;
	private OSSBucket mBucket;
	public static Context mContext;
	/**
	 * Set by the first failure report of a batch so the callback hears false only once; cleared
	 * when a batch method starts.
	 */
	public static boolean hasBack =false;
	/**
	 * Object names appended by the list upload methods, each with a leading comma that is then
	 * trimmed off once. Starting from empty, files a.jpg and b.png give ",a.jpg,b.png", trimmed to
	 * "a.jpg,b.png".
	 */
	public static String imgNames ="";
	/**
	 * Folder prefixes picked by the bucket argument of the list upload methods; any index outside
	 * 0–2 throws ArrayIndexOutOfBoundsException before any upload starts.
	 */
	public static String[] buckets= {"member-head-images/","comment-images/","refund-images/"};
	/**
	 * Configures the process-wide service: application context, host, private ACL for new objects,
	 * the token generator, the SDK clock and the connection limits.
	 */
	private UploadOSSFile(Context context){
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(context.getApplicationContext());
        ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        // The SDK calls this for each request it has to sign and uses the returned string as the
        // authorization token.
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator(){
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
				//拼接服务器端生成token所需的内容
				String content = httpMethod+"\n"+md5 + "\n" +type + "\n" + date + "\n" + ossHeaders + resource;
				// The same pairs form the POST body and the map signed by setHeaders, so the sign
				// header covers exactly what is sent.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ts", System.currentTimeMillis()+""));
				params.add(new BasicNameValuePair("content", content));
				String url = Constant.URL_UPLOAD_OSS_FILE;
				// A relative upload URL is prefixed with the base URL, and an absolute one is used
				// as it stands.
				if(!url.startsWith("http://") && !url.startsWith("https://")) {
					url = Constant.URL_BASE + url;
				}
				HttpPost post = new HttpPost(url);
				String token = null;
				try {
					post.setEntity(new UrlEncodedFormEntity(params));
					setHeaders(post,NameValuseToMap(params));
					HttpResponse response = new DefaultHttpClient().execute(post);
					Object jsonObj ;
					// The body is trimmed and parsed as JSON, and only its "token" field is
					// returned.
					token = EntityUtils.toString(response.getEntity()).trim();
					jsonObj = new JSONObject(token);
					token = ((JSONObject)jsonObj).getString("token");//向服务器端请求生成的token
				} catch(Exception e) {
					LogUtil.d(e.getMessage());
				}
				return token;
			}
		});
        // Sets the SDK's reference time to the device clock in epoch seconds.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConnections(50); // 最大连接数
		
        ossService.setClientConfiguration(conf);
	}

	/**
	 * Synchronized on the class so concurrent first calls build one instance; the context passed
	 * on later calls is ignored.
	 */
	public static UploadOSSFile getInstance(Context context){
		synchronized (UploadOSSFile.class) {
			if (ossService == null) {
				instance = new UploadOSSFile(context);
			}
			return instance;
		}
	}
	
	/**
	 * Starts one background upload per path into the image bucket and reports once: true after len
	 * successes, or false on the first failure. It returns before any upload finishes.
	 */
	public void doUploadFile(final List<String> filePaths, final HttpResCallBack callBack,int bucket){
		mBucket=new OSSBucket(MMHIAMGE);
		// Counters are reset before the uploads start so this batch's callbacks count from zero.
		synchronized (UploadOSSFile.class) {
			uploadedNum=0;
			hasBack=false;
		}
		// Example: bucket 1 and member id 42 give the folder "comment-images/42".
		String savedPath=buckets[bucket]+MamaHaoApi.getInstance().getToken().getMemberId();
		int len=filePaths.size();
		for(String filePath:filePaths){
			// Example: "/sdcard/a/pic.jpg" gives the content type "image/jpg"; a path without "."
			// gives "image/" followed by the whole path.
			String fileType = "image/" + filePath.substring(filePath.lastIndexOf(".") + 1);
			String imgName = filePath.substring(filePath.lastIndexOf("/")+1);
			// Member id plus current millis makes names from separate calls differ. Example: id 42
			// and millis 1000 turn "pic.jpg" into "421000pic.jpg", which is split into "421000pic"
			// and ".jpg". The MD5 of the first part plus ".jpg" becomes the object name. A name
			// without "." throws StringIndexOutOfBoundsException at the suffix step.
			imgName=MamaHaoApi.getInstance().getToken().getMemberId()+System.currentTimeMillis()+imgName;
			String imgNamesuffix=imgName.substring(imgName.lastIndexOf("."), imgName.length());
			imgName=imgName.substring(0, imgName.lastIndexOf("."));
			imgName = MD5.Md5(imgName)+imgNamesuffix;
			LogUtil.d("imgName:-----"+imgName);
			imgNames=imgNames+","+imgName;
			OSSFile bigfFile = ossService.getOssFile(mBucket,savedPath+"/"+imgName);
			try {
				bigfFile.setUploadFilePath(new String(filePath),fileType);
				bigfFile.uploadInBackground(new SaveCallback() { 
					@Override
					public void onSuccess(String objectKey) {
						synchronized (UploadOSSFile.class) {
							// uploadedNum is shared by all batches of this instance; it is reset
							// to 0 when a batch starts or completes.
							uploadedNum++;
							// Each success increments under the class lock. Reaching len reports
							// true once and zeroes the counter, so later successes start a fresh
							// count.
							if (uploadedNum>=len) {
								uploadedNum=0;
								callBack.backResults(true);
							}
						}
					}
					@Override 
					public void onProgress(String objectKey, int byteCount, int totalSize) {
					}
					@Override 
					public void onFailure(String objectKey, OSSException ossException) {
						ossException.printStackTrace();
						reportFailure(callBack);
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing local file is reported as a failure right away; the files already
				// queued keep uploading.
				reportFailure(callBack);
			}
		}
		// Drops the leading comma added by the first append.
		if(!TextUtils.isEmpty(imgNames)){
			imgNames=imgNames.substring(1, imgNames.length());
		}
	}
	
	/**
	 * Reports a failure once per batch: hasBack is static and reset when a batch starts.
	 */
	private static void reportFailure(HttpResCallBack callBack) {
		synchronized (UploadOSSFile.class) {
			if (!hasBack) {
				hasBack=true;
				callBack.backResults(false);
			}
		}
	}
	
	/**
	 * Same flow as the list upload, but into the topic bucket and under a folder named only by the
	 * member id.
	 */
	public void doTopicUploadFile(final List<String> filePaths, final HttpResCallBack callBack){
		mBucket=new OSSBucket(MMHTOPICIAMGE);
		synchronized (UploadOSSFile.class) {
			uploadedNum=0;
			hasBack=false;
		}
		String savedPath=MamaHaoApi.getInstance().getToken().getMemberId();
		int len=filePaths.size();
		for(String filePath:filePaths){
			String fileType = "image/" + filePath.substring(filePath.lastIndexOf(".") + 1);
			String imgName = filePath.substring(filePath.lastIndexOf("/")+1);
			imgName=MamaHaoApi.getInstance().getToken().getMemberId()+System.currentTimeMillis()+imgName;
			String imgNamesuffix=imgName.substring(imgName.lastIndexOf("."), imgName.length());
			imgName=imgName.substring(0, imgName.lastIndexOf("."));
			imgName = MD5.Md5(imgName)+imgNamesuffix;
			LogUtil.d("imgName:-----"+imgName);
			imgNames=imgNames+","+imgName;
			OSSFile bigfFile = ossService.getOssFile(mBucket,savedPath+"/"+imgName);
			try {
				bigfFile.setUploadFilePath(new String(filePath),fileType);
				bigfFile.uploadInBackground(new SaveCallback() { 
					@Override
					public void onSuccess(String objectKey) {
						synchronized (UploadOSSFile.class) {
							uploadedNum++;
							if (uploadedNum>=len) {
								uploadedNum=0;
								callBack.backResults(true);
							}
						}
					}
					@Override 
					public void onProgress(String objectKey, int byteCount, int totalSize) {
					}
					@Override 
					public void onFailure(String objectKey, OSSException ossException) {
						ossException.printStackTrace();
						reportFailure(callBack);
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				reportFailure(callBack);
			}
		}
		if(!TextUtils.isEmpty(imgNames)){
			imgNames=imgNames.substring(1, imgNames.length());
		}
	}
	
	/**
	 * Uploads one file to the given bucket and folder and passes the result, the caller's tag and
	 * the hashed name to UploadCallBack. If the local file is missing, the exception is printed
	 * and the callback is never called.
	 */
	public void doUploadFile(final String filePath,final UploadCallBack callBack,final int tag,final OSSBucket mBucket,final String savedPath){
		this.mBucket=mBucket;
		String fileType = "image/" + filePath.substring(filePath.lastIndexOf(".") + 1);
		String imgName = filePath.substring(filePath.lastIndexOf("/")+1);
		imgName=MamaHaoApi.getInstance().getToken().getMemberId()+System.currentTimeMillis()+imgName;
		String imgNamesuffix=imgName.substring(imgName.lastIndexOf("."), imgName.length());
		imgName=imgName.substring(0, imgName.lastIndexOf("."));
		imgName = MD5.Md5(imgName)+imgNamesuffix;
		final String name = imgName;
		OSSFile bigfFile = ossService.getOssFile(mBucket,savedPath+"/"+imgName);
		try {
			bigfFile.setUploadFilePath(new String(filePath),fileType);
			bigfFile.uploadInBackground(new SaveCallback() { 
				@Override
				public void onSuccess(String objectKey) {
					synchronized (UploadOSSFile.class) {
						callBack.callBack(true,objectKey,tag,name);
					}
				}
				@Override 
				public void onProgress(String objectKey, int byteCount, int totalSize) {
					callBack.onProgress(objectKey, byteCount, totalSize,tag);
				}
				@Override 
				public void onFailure(String objectKey, OSSException ossException) {
					callBack.callBack(false,objectKey,tag,name);
					ossException.printStackTrace();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads each file with the blocking upload() call in list order. It returns true with the
	 * hashed names, or false with an empty list on the first exception. On failure imgNames is
	 * cleared, and files uploaded before the failure remain stored.
	 */
	public Pair<Boolean,List<String>> doUploadFile(final List<String> filePaths,int bucket) {
		List<String> fileUrl = new ArrayList<String>();
		mBucket=new OSSBucket(MMHIAMGE);
		String savedPath = buckets[bucket] + MamaHaoApi.getInstance().getToken().getMemberId();
		try {
			for (String filePath : filePaths) {
				String fileType = "image/" + filePath.substring(filePath.lastIndexOf(".") + 1);
				String imgName = filePath.substring(filePath.lastIndexOf("/") + 1);
				imgName = MamaHaoApi.getInstance().getToken().getMemberId() + System.currentTimeMillis() + imgName;
				String imgNamesuffix = imgName.substring(imgName.lastIndexOf("."), imgName.length());
				imgName = imgName.substring(0, imgName.lastIndexOf("."));
				imgName = MD5.Md5(imgName) + imgNamesuffix;
				LogUtil.d("imgName:-----" + imgName);
				fileUrl.add(imgName);
				imgNames = imgNames + "," + imgName;
				OSSFile bigfFile = ossService.getOssFile(mBucket, savedPath + "/" + imgName);
				bigfFile.setUploadFilePath(new String(filePath), fileType);
				bigfFile.upload();
			}
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
			imgNames="";
			return new Pair<Boolean, List<String>>(false,new ArrayList<String>());
		} catch (OSSException e) {
			e.printStackTrace();
			imgNames="";
			return new Pair<Boolean, List<String>>(false,new ArrayList<String>());
		}
		if(!TextUtils.isEmpty(imgNames)){
			imgNames = imgNames.substring(1, imgNames.length());
		}
		return new Pair<Boolean, List<String>>(true,fileUrl);
	}
    
    /**
     * Receives the result of a single-file upload; tag is the caller's value, echoed back so it
     * can match replies to requests.
     */
    public interface UploadCallBack{
    	void callBack(boolean res,String objectKey,int tag,String fileName);
    	void onProgress(String objectKey, int byteCount, int totalSize,int tag);
    }
    /**
     * Counts completed uploads of the current batch; read and written only under the
     * UploadOSSFile.class lock.
     */
    int uploadedNum=0;
    
    @SuppressLint("DefaultLocale")
	private  void setHeaders(HttpMessage request,Map<String, String> mParamsMap){
		String appId = "YOUR_APP_ID";
		String secret = "YOUR_APP_SECRET";
		
		Object[] keys = mParamsMap.keySet().toArray();
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		sb.append(appId);
		for (Object key : keys) {
			sb.append(key).append(mParamsMap.get((String)key));
		}
		sb.append(secret);
		
		String codes = sb.toString();
		String sign = DigestUtils.shaHex(codes).toUpperCase();
		
		request.addHeader("sign", sign);
		request.addHeader("token", SharedPreference.getString(MyApplication.getInstance().getApplicationContext(),"token"));
		request.addHeader("memberId", SharedPreference.getString(MyApplication.getInstance().getApplicationContext(),"memberId"));
	}
	/**
	 * Like the single-file upload, but the folder is the given path plus "/" plus the member id.
	 */
	public void doUploadFileH5(final String filePath,final UploadCallBack callBack,final int tag,final OSSBucket mBucket,String path) {
		String savedPath = path + "/" + MamaHaoApi.getInstance().getToken().getMemberId();
		this.mBucket = mBucket;
		String fileType = "image/" + filePath.substring(filePath.lastIndexOf(".") + 1);
		String imgName = filePath.substring(filePath.lastIndexOf("/") + 1);
		imgName = MamaHaoApi.getInstance().getToken().getMemberId() + System.currentTimeMillis() + imgName;
		String imgNamesuffix = imgName.substring(imgName.lastIndexOf("."), imgName.length());
		imgName = imgName.substring(0, imgName.lastIndexOf("."));
		imgName = MD5.Md5(imgName) + imgNamesuffix;
		final String name = imgName;
		OSSFile bigfFile = ossService.getOssFile(mBucket, savedPath + "/" + imgName);
		try {
			bigfFile.setUploadFilePath(new String(filePath), fileType);
			bigfFile.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					synchronized (UploadOSSFile.class) {
						callBack.callBack(true, objectKey, tag, name);
					}
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
					callBack.onProgress(objectKey, byteCount, totalSize, tag);
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					callBack.callBack(false, objectKey, tag, name);
					ossException.printStackTrace();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the pairs into a map for signing; if a name repeats, the later value replaces the
	 * earlier one.
	 */
	private Map<String,String> NameValuseToMap(List<NameValuePair> params){
		Map<String,String> map=new HashMap<String,String>();
		for(NameValuePair nameValuse:params){
			map.put(nameValuse.getName(), nameValuse.getValue());
		}
		return map;
	}
}
