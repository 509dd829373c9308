/*
 * Static helpers for the home screen: trimming decimal strings, keeping a delivery address in
 * shared preferences, setting up and calling the image loader, building navigation intents from
 * link codes, building the view for each HomeNewBean type, and caching child view lookups in a
 * view's tag. The class keeps no fields; the three location helpers share the "locationbeans"
 * preference key. initImageLoader has to run before anything uses ImageLoader.getInstance() to
 * display images. getType and initIntent both return null for codes they do not handle, so callers
 * need null checks.
 */
package cn.valnovia.mamhao.fragment.home.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipsListActivity;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsListActivity;
import cn.valnovia.mamhao.activity.GoodsOfTypesListActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.fragment.home.customer.ActiveBannerView;
import cn.valnovia.mamhao.fragment.home.customer.CeilView;
import cn.valnovia.mamhao.fragment.home.customer.GoldView;
import cn.valnovia.mamhao.fragment.home.customer.GridFourViewCustumer;
import cn.valnovia.mamhao.fragment.home.customer.GridGoodListsViewCustumer;
import cn.valnovia.mamhao.fragment.home.customer.GridNineViewCustumer;
import cn.valnovia.mamhao.fragment.home.customer.GridSixViewCustumer;
import cn.valnovia.mamhao.fragment.home.customer.GridViewCustumer;
import cn.valnovia.mamhao.fragment.home.customer.HomeTextBannerView;
import cn.valnovia.mamhao.fragment.home.customer.HomeTwoItemView;
import cn.valnovia.mamhao.fragment.home.customer.HorizontalView;
import cn.valnovia.mamhao.fragment.home.customer.HorizontalViewAdver;
import cn.valnovia.mamhao.fragment.home.customer.PreferenceGoodView;
import cn.valnovia.mamhao.fragment.home.customer.StoreNewView;
import cn.valnovia.mamhao.fragment.home.customer.TopBannerView;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ViewFindUtils {
    /**
     * 去掉小数末尾多余的0和小数点
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed: "1200" keeps its zeros
        // and ".50" is returned as is. s must not be null. Example: "12.500" becomes "12.5", and
        // "3.00" becomes "3." and then "3".
        if (s.indexOf(".") > 0) {
            // The $ anchor makes the reluctant 0+? stretch to the end of the string, so all
            // trailing zeros go in one pass.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            // Runs only after the zeros are gone, so a dot left at the end (as in "3.") is
            // dropped.
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }


    /**
     * Saves the address in its toString() form under "locationbeans", the key that
     * getLoactionBeans reads; beans must not be null.
     */
    public static void setLoactionBeans(Context context,
                                        DeliveryAddr beans) {
        SharedPreference.saveToSP(context, "locationbeans",
                beans.toString());
    }

    public static DeliveryAddr getLoactionBeans(
            Context context) {

        // The stored string goes to CommonUtils.getString together with DeliveryAddr.class. If
        // that first conversion gives null the method returns null; otherwise it returns the
        // result of a second, identical conversion.
        return (DeliveryAddr) CommonUtils.getString(SharedPreference.getString(context, "locationbeans"),
                DeliveryAddr.class) == null ? null : (DeliveryAddr) CommonUtils.getString(SharedPreference.getString(context, "locationbeans"),
                DeliveryAddr.class);

    }

    /**
     * Overwrites the key with an empty string instead of removing it, so later reads still go
     * through the same conversion.
     */
    public static void setLoactionBeansClear(Context context) {
        SharedPreference.saveToSP(context, "locationbeans", "");
    }

    // 加载图片

    public static void setImage(ImageView iv, Context context, String url, int defaultid) {
        DisplayImageOptions options;
        // A defaultid of 0 picks the shared imgOptionsMiddle options; any other value is passed to
        // ImageOptionsConfiger as a drawable id to build the options.
        if (defaultid == 0) {
            ImageCacheUtils.showImage(url, iv, ImageOptionsConfiger.imgOptionsMiddle);
        } else {
            options = ImageOptionsConfiger.getImageOptions(defaultid);
            ImageCacheUtils.showImage(url, iv, options);
        }

    }

    public static DisplayImageOptions getListOptions(Context context) {
        // Builds a new options object on each call. ic_stub shows while loading and for an empty
        // URI. Images are cached on disk only, not in memory. Loading waits 100 ms. The view is
        // reset first so a recycled ImageView never shows its previous bitmap, and the image fades
        // in over 100 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .cacheInMemory(false).cacheOnDisc(true)
                .considerExifParams(true).considerExifParams(true)
                .delayBeforeLoading(100).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();
        return options;
    }

    public static void initImageLoader(Context context) {
        StorageUtils.getOwnCacheDirectory(context,
                "bee_k77/Cache");
        // Decoded images are capped at 480x800 for the memory cache, and 3 threads run at priority
        // 3. The disk cache holds up to 50 * 1024 * 1024 = 52,428,800 bytes and 100 files. LIFO
        // means the most recently requested images load first, such as rows just scrolled into
        // view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .diskCacheSize(50 * 1024 * 1024)//50M
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) // 缓存的文件数量
                .writeDebugLogs()
                .build();
        // Configures the process-wide ImageLoader singleton; run it once, before any image is
        // displayed through it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Maps a link code to an explicit Intent. linkTo means a URL for code 3, a template id for
     * codes 2 and 5, a brand id for 8 and a category id for 9. times is read only for code 5.
     * Codes 6 and 7 use no link data. Any other code, such as 1 or 4, returns null.
     */
    public static Intent initIntent(Context context, int type, String linkTo, String linkName, String itemId, long[] times) {
        Intent intent = new Intent();
        switch (type) {
            case 3://网址
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("URI", linkTo);
                break;
            case 2://闪购
                intent.setClass(context, GoodsDetailsActivity.class);
                // Flash-sale entries use inlet 6, and their goodsInlet carries both the item id
                // and the template id.
                intent.putExtra("inlet", 6);
                GoodsInlet.Builder builder = new GoodsInlet.Builder()
                        .itemId(itemId)
                        .templateId(linkTo);
                intent.putExtra("goodsInlet", builder.build());
                break;
            case 5: //活动
                intent.setClass(context, GoodsDetailsActivity.class);
                int startTime = 0;
                int endTime = 0;
                long currentTime = System.currentTimeMillis();
                // times holds absolute start and end instants in epoch milliseconds and needs at
                // least two elements when it is not null. If either instant is 0, both offsets
                // stay 0.
                if (times != null && times[0] != 0 && times[1] != 0) {
                    // Offsets are whole seconds from now. Example: a start 90,000 ms ahead gives
                    // 90; an end 5,500 ms in the past gives -5, because integer division truncates
                    // toward zero.
                    startTime = (int) ((times[0] - currentTime) / 1000);
                    endTime = (int) ((times[1] - currentTime) / 1000);
                }
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("inlet", 2);
                // builder was declared in case 2, but the whole switch body is one scope, so it is
                // reassigned here before use; this entry sets only the template id, not an item
                // id.
                builder = new GoodsInlet.Builder().templateId(linkTo);
                intent.putExtra("goodsInlet", builder.build());
                LogUtil.d("GoodsDetailsActivity传参:startTime" + startTime + ";endTime:" + endTime);
                break;
            case 6: //热销专场：
                // Codes 6 and 7 set only the target activity and add no extras.
                intent.setClass(context, ChipsListActivity.class);
                break;
            case 7: //逛逛类型
                intent.setClass(context, GoodsOfTypesListActivity.class);
                break;
            case 8: //跳转到品牌馆：品牌Id,品牌名称
                // Codes 8 and 9 open the same activity and differ only in their extra keys:
                // brandId/brandName versus goodsTypeId/typeName.
                intent.setClass(context, GoodsListActivity.class);
                intent.putExtra("brandId", linkTo);
                intent.putExtra("brandName", linkName);
                break;
            case 9: //跳转到分类列表：分类id,分类名称
                intent.setClass(context, GoodsListActivity.class);
                intent.putExtra("goodsTypeId", linkTo);
                intent.putExtra("typeName", linkName);
                break;
            default:
                // A null result marks an unknown code; callers must check for it before starting
                // the Intent.
                intent = null;
                break;
        }
        return intent;
    }


    /**
     * 根据首页数据的类型创建对应的视图
     */
    public static View getType(final HomeNewBean beans, Context context, FragmentActivity fragments,
                               SparseIntArray homeSizeLists) {
        StoreNewView store;
        PreferenceGoodView pre;
        GridViewCustumer gridviewcustumer;
        GoldView goldview;
        GridFourViewCustumer fourview;
        GridSixViewCustumer six;
        GridNineViewCustumer nine;
        TopBannerView topviews;
        ActiveBannerView activebannerview;
        CeilView topview;
        ActiveBannerView xmy;
        HomeTextBannerView textbanner;
        HorizontalViewAdver hview;
        HomeTwoItemView itemview;
        GridGoodListsViewCustumer goodlist;
        HorizontalView hviews;


        GoldView goldview7;
        GoldView goldview8;
        GoldView goldview9;


        View views = null;
        // Each handled code builds a new view and passes it the bean. Codes with no case, among
        // them 2, 3, 23 and -1, leave views null. Case labels must be distinct constants, so a new
        // type that reuses a value here will not compile as a separate case.
        switch (beans.getType()) {
            case 0://首页banner带店铺图标
                store = new StoreNewView(context);
                // Of all the views built here, only the store view receives the FragmentActivity.
                store.setdata(beans, fragments);
                views = store;

                break;
            case 1://您可能喜欢
                pre = new PreferenceGoodView(context);
                pre.setdata(beans);
                views = pre;

                break;
            case 4://两图
                // Inflates fragment_two_xf with no parent and binds nothing from beans to it.
                views = View.inflate(context, R.layout.fragment_two_xf,
                        null);


                break;
            case 5://灰静方图
                gridviewcustumer = new GridViewCustumer(context);
                gridviewcustumer.setdata(beans);
                views = gridviewcustumer;

                break;
            case 6:
                // Codes 6 through 10 all build a GoldView from the bean's data list and differ
                // only in the number passed. In HomePageItemTypeConstant these are the three-,
                // five-, seven-, two- and horizontal three-image blocks.
                goldview = new GoldView(context);
                goldview.setdata(beans.getData(), 6, homeSizeLists);
                views = goldview;
                break;
            case 7://5图
                goldview = new GoldView(context);
                goldview.setdata(beans.getData(), 7, homeSizeLists);
                views = goldview;
                break;
            case 8:
                goldview7 = new GoldView(context);
                goldview7.setdata(beans.getData(), 8, homeSizeLists);
                views = goldview7;
                break;
            case 9:
                goldview8 = new GoldView(context);
                goldview8.setdata(beans.getData(), 9, homeSizeLists);
                views = goldview8;
                break;
            case 10:
                goldview9 = new GoldView(context);
                goldview9.setdata(beans.getData(), 10, homeSizeLists);
                views = goldview9;
                break;
            case 11:
                fourview = new GridFourViewCustumer(context);
                fourview.setdata(beans, homeSizeLists);
                views = fourview;
                break;
            case 12://六图
                six = new GridSixViewCustumer(context);
                six.setdata(beans, homeSizeLists);
                views = six;

                break;
            case 13://九图
                nine = new GridNineViewCustumer(context);
                nine.setdata(beans);
                views = nine;

                break;
            // Code 25 falls through to 14, so both of these banner types are rendered by
            // TopBannerView.
            case HomePageItemTypeConstant.TYPE_BANNER_ACTIVITY_NORMAL_CIRCLE:
            case 14:
                topviews = new TopBannerView(context);
                topviews.setdata(beans, homeSizeLists);
                views = topviews;
                break;

            case HomePageItemTypeConstant.TYPE_BANNER_ACTIVITY_NORMAL:
                // Codes 15, 16 and 17 all use ActiveBannerView, and the constant passed as the
                // second argument is what tells them apart.
                activebannerview = new ActiveBannerView(context);
                activebannerview.setdata(beans, HomePageItemTypeConstant.TYPE_BANNER_ACTIVITY_NORMAL, homeSizeLists);
                views = activebannerview;
                break;
            case HomePageItemTypeConstant.TYPE_BANNER_ACTIVITY_LARGE:
                activebannerview = new ActiveBannerView(context);
                activebannerview.setdata(beans, HomePageItemTypeConstant.TYPE_BANNER_ACTIVITY_LARGE, homeSizeLists);
                views = activebannerview;
                break;
            case HomePageItemTypeConstant.LVCEILVITEM:
                topview = new CeilView(context);
                topview.setdata(beans, homeSizeLists);
                views = topview;

                break;

            case HomePageItemTypeConstant.LVXMYBANNERVITEM:
                xmy = new ActiveBannerView(context);
                xmy.setdata(beans, HomePageItemTypeConstant.LVXMYBANNERVITEM, homeSizeLists);
                views = xmy;
                break;

            case HomePageItemTypeConstant.LVTEXTBANNERVITEM:
                textbanner = new HomeTextBannerView(context);
                // Unlike the banner views above, this setdata takes homeSizeLists before the type
                // code.
                textbanner.setdata(beans, homeSizeLists, HomePageItemTypeConstant.LVTEXTBANNERVITEM);
                views = textbanner;

                break;
            case HomePageItemTypeConstant.LVHORIZONTALVITEM:
                hview = new HorizontalViewAdver(context);
                hview.setdata(beans, HomePageItemTypeConstant.LVHORIZONTALVITEM);
                views = hview;


                break;
            case HomePageItemTypeConstant.LVGOODFLOORVITEM:
                itemview = new HomeTwoItemView(context);
                itemview.setdata(beans);
                views = itemview;

                break;
            case HomePageItemTypeConstant.LVGOODLISTVITEM:
                goodlist = new GridGoodListsViewCustumer(context);
                goodlist.setdata(beans);
                views = goodlist;

                break;
            case HomePageItemTypeConstant.TYPE_HORIZON_GOODS:
                hviews = new HorizontalView(context);
                // The horizontal goods row gets its type code but not homeSizeLists.
                hviews.setdata(beans, HomePageItemTypeConstant.TYPE_HORIZON_GOODS);
                views = hviews;
                break;
            default:

                break;
        }
        return views;
    }

    /**
     * Caches child lookups in a SparseArray kept as the view's tag. The first call for an id runs
     * findViewById, and later calls return the cached child. The tag must be null or a
     * SparseArray<View>, or the cast throws ClassCastException. T is taken from the caller's
     * assignment, so a wrong target type fails there.
     */
    public static <T extends View> T hold(View convertView, int id) {
        @SuppressWarnings("unchecked")
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null from findViewById is stored, but get still returns null next time, so an id that
        // is not found is searched again on every call.
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    /**
     * A plain lookup with no caching that never touches the tag, so it can be used on the same
     * views as hold; each call walks the view tree.
     */
    public static <T extends View> T find(View conventView, int id) {
        return (T) conventView.findViewById(id);
    }
}
