/*
 * Fetches the reading category list and hands the outcome to a ReadTypeInterface. getTypeList
 * builds a BeanRequest that parses the reply into GetReadTypeList and registers this object as its
 * callback. It tags the request with the LISTBIG_PHASES id and this class's name as group, then
 * adds it to the shared MamaHaoApi queue. The success and failure callbacks switch on the tag's
 * request id and report either the parsed list or null/false through updateReadTypeDatas.
 */
package cn.valnovia.mamhao.fragment.readtypes.util;

import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadTypeList;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;

import com.android.volley.Request;

/**
 * 阅读分类请求类
 */
public class ReadTypeAction implements AbstractRequest.ApiCallBack {

	/**
	 *分类
	 */
	private final int LISTBIG_PHASES = 0x79;
	/**
	 * Receives every result and supplies the Context for requests. Set once in the constructor and
	 * used without a null check.
	 */
	private ReadTypeInterface mReadTypeInterface;

	public ReadTypeAction(ReadTypeInterface r) {
		mReadTypeInterface = r;
	}


	/**
	 * 阅读分类
	 */
	public void getTypeList() {
		System.out.println("getTypeListgetTypeListgetTypeListgetTypeListgetTypeListgetTypeListgetTypeListgetTypeListgetTypeListgetTypeList");

		// The context comes from the interface at call time, so getActivity must return a live
		// context when getTypeList is called.
		BeanRequest<GetReadTypeList, DefaultMamahaoServerError> req = new BeanRequest<GetReadTypeList, DefaultMamahaoServerError>(mReadTypeInterface.getActivity(),
				Constant.LISTBIG_PHASES, this, GetReadTypeList.class );
		addRequestQueue(req, LISTBIG_PHASES);
	}



	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		// Read from the tag set in addRequestQueue, so this equals LISTBIG_PHASES for requests
		// sent by getTypeList.
		final int reqCode = tag.getReqId();

		switch (reqCode) {
			case LISTBIG_PHASES: {
				System.out.println("onApiOnSuccessonApiOnSuccessonApiOnSuccessonApiOnSuccessonApiOnSuccessonApiOnSuccessonApiOnSuccessonApiOnSuccessonApiOnSuccess");
				// Data of any other type, or null, falls to the else branch and is reported as
				// (null, false). After this check data cannot be null, so the flag passed below is
				// true.
				if (data instanceof GetReadTypeList) {
					GetReadTypeList userInfo = (GetReadTypeList) data;
					mReadTypeInterface.updateReadTypeDatas(userInfo,userInfo != null);
				}else{
					mReadTypeInterface.updateReadTypeDatas(null,false);
				}
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError errorBean,
							 AbstractRequest.MamaHaoError error) {
		final int reqCode = tag.getReqId();
		switch (reqCode) {
			case LISTBIG_PHASES: {
				System.out.println("onApiFailureonApiFailureonApiFailureonApiFailureonApiFailureonApiFailureonApiFailureonApiFailureonApiFailureonApiFailureonApiFailure");
				// Failures are collapsed to the same (null, false) report as a mistyped success,
				// so the receiver cannot tell the two apart.
				mReadTypeInterface.updateReadTypeDatas(null,false);
			}
			break;
			default:
				break;
		}

	}

   private  <T> void addRequestQueue(Request<T> req, int reqID) {
		addRequestQueue(req, reqID, null);
	}

   /**
    * The group id is the runtime class name, so every request from this action shares one group.
    * The optional identify value is passed to the builder, and this class always passes null.
    */
   private  <T> void addRequestQueue(Request<T> req, int reqID, Object identify) {
		req.setTag(new ReqTag.Builder().identify(identify)
				.reqGroupId(getClass().getName()).build(reqID));
		MamaHaoApi.getInstance().add(req);
	}


}
