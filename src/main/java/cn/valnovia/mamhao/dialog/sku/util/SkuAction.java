/*
 * Requests a style's size details from the server and hands the parsed SkuDetails to a
 * SkuViewInterface. initSkuDetails queues a BeanRequest tagged with INITDETAIL. The API then calls
 * back onApiOnSuccess or onApiFailure, which match the tag id and report the result. Both
 * callbacks do nothing when no view was given.
 */
package cn.valnovia.mamhao.dialog.sku.util;

import android.content.Context;

import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.sku.domain.SkuDetails;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;

public class SkuAction implements AbstractRequest.ApiCallBack{
    private Context mContext;
    private SkuViewInterface mSkuViewInterface;
    /**
     * Request id carried in the ReqTag so the callbacks can tell this request apart from others.
     */
    public static final int INITDETAIL = 1255;

    public SkuAction(Context mContext,SkuViewInterface skuViewInterface) {
        this.mContext = mContext;
        this.mSkuViewInterface = skuViewInterface;
    }

    public void initSkuDetails(String styleNumId) {
        BeanRequest<SkuDetails, DefaultMamahaoServerError> req =
                new BeanRequest<SkuDetails, DefaultMamahaoServerError>(mContext,
                        Constant.SEARCH_SKUSEZE_DETAIL, this, SkuDetails.class);
        req.setParam("styleNumId", styleNumId);
        ReqTag reqTag = new ReqTag.Builder().build(INITDETAIL);
        req.setTag(reqTag);
        MamaHaoApi.getInstance().add(req);
    }

    @Override
    public void onApiOnSuccess(ReqTag tag, Object data) {
        switch (tag.getReqId()) {
            case INITDETAIL:
                SkuDetails mSkuDetails = (SkuDetails) data;
                if (mSkuViewInterface != null) {
                    // A successful call still reports false when the response parsed to null.
                    mSkuViewInterface.updateSkuData(mSkuDetails, mSkuDetails != null);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onApiFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError errorType) {
        switch (tag.getReqId()) {
            case INITDETAIL:
                if (mSkuViewInterface != null) {
                    // Every failure type is reported the same way, with null data.
                    mSkuViewInterface.updateSkuData(null, false);
                }
                break;
            default:
                break;
        }

    }

}
