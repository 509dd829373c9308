/*
 * A per-request label carried as the Volley tag and handed back in every callback. Everything
 * except identify and notModified is fixed when the tag is built. Builder collects the options and
 * build(reqId) creates the tag. AbstractRequest sets notModified just before it delivers a
 * response.
 */
package cn.valnovia.mamhao.network;

/**
 * 请求标记: 回调用它区分请求(reqId/tag/identify), 取消请求用 reqGroupId, 其余标志告诉页面如何处理结果。
 */
public class ReqTag {

	private final int reqId;
	private final String tag;
	private final String reqGroupId;
	/**
	 * The only field a caller can change after building; the object is not copied, so everyone
	 * holding the tag sees the same one.
	 */
	private Object identify;
	private final boolean handleNetworkError;
	private final boolean handleSimpleRes;
	private final boolean disAbleHideProgress;
	/** 服务器回答 304: 数据与上次相同 */
	private boolean notModified;

	/** 只有 tag 的标记(reqId 为 0) */
	public ReqTag(String tag) {
		// Unlike the Builder's default of "", a null tag passed here stays null, and all flags are
		// false.
		this(new Builder().tag(tag), 0);
	}

	private ReqTag(Builder b, int reqId) {
		this.reqId = reqId;
		this.tag = b.tag;
		this.reqGroupId = b.reqGroupId;
		this.identify = b.identify;
		this.handleNetworkError = b.handleNetworkError;
		this.handleSimpleRes = b.handleSimpleRes;
		this.disAbleHideProgress = b.disAbleHideProgress;
	}

	public int getReqId() {
		return reqId;
	}

	public String getTag() {
		return tag;
	}

	public String getReqGroupId() {
		return reqGroupId;
	}

	public Object getIdentify() {
		return identify;
	}

	public void setIdentify(Object identify) {
		this.identify = identify;
	}

	public boolean isHandleNetworkError() {
		return handleNetworkError;
	}

	public boolean isHandleSimpleRes() {
		return handleSimpleRes;
	}

	public boolean isDisAbleHideProgress() {
		return disAbleHideProgress;
	}

	public boolean isNotModified() {
		return notModified;
	}

	/**
	 * Package-private, and set by AbstractRequest.deliverResponse before the callback runs; it
	 * stays false until then.
	 */
	void setNotModified(boolean notModified) {
		this.notModified = notModified;
	}

	public static class Builder {
		private String tag = "";
		private String reqGroupId;
		private Object identify;
		private boolean handleNetworkError;
		private boolean handleSimpleRes;
		private boolean disAbleHideProgress;

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder reqGroupId(String reqGroupId) {
			this.reqGroupId = reqGroupId;
			return this;
		}

		public Builder identify(Object identify) {
			this.identify = identify;
			return this;
		}

		/** 网络错误时显示错误页(或提示) */
		public Builder handleNetworkError(boolean handle) {
			this.handleNetworkError = handle;
			return this;
		}

		/** 错误时直接提示服务器的错误信息 */
		public Builder handleSimpleRes(boolean handle) {
			this.handleSimpleRes = handle;
			return this;
		}

		/** 结果返回时不隐藏进度条 */
		public Builder disAbleHideProgress() {
			// Takes no argument, so once turned on it cannot be turned off on the same Builder.
			this.disAbleHideProgress = true;
			return this;
		}

		/**
		 * May be called repeatedly; each tag copies the current settings but shares the same
		 * identify object.
		 */
		public ReqTag build(int reqId) {
			return new ReqTag(this, reqId);
		}
	}
}
