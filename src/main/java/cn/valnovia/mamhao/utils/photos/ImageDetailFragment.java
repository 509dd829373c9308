/*
 * Displays one image loaded from a URL passed in the arguments bundle, with a PhotoViewAttacher
 * wrapped around its ImageView and a tap on the photo finishing the host activity. initView must
 * run before initData, because the loader listener uses the ImageView, attacher and loading
 * overlay that initView looks up. The listener shows the overlay when loading starts and hides it
 * on failure or success. It also toasts a message for known failure types and updates the attacher
 * once the bitmap arrives.
 */
package cn.valnovia.mamhao.utils.photos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.photos.utils.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDetailFragment extends BaseFragment {

	private String mImageUrl;
	private  ImageView mImageView;
	private  FrameLayout progressBar;
	private PhotoViewAttacher mAttacher;

	/**
	 * The URL is stored under the key url, which initData reads back; using arguments keeps it
	 * across fragment recreation.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				// getActivity returns null once the fragment is detached, so a late tap does
				// nothing.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		progressBar=(FrameLayout) v.findViewById(R.id.loading);
		return v;
	}

	 @Override
	protected void initData(Bundle savedInstanceState) {
		 
		 mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		 
		 // Passed only to this fragment's own load, so events come from this fragment's
		 // ImageView; each event is also filtered by view id.
		 SimpleImageLoadingListener listener = new SimpleImageLoadingListener(){
			 @Override
			public void onLoadingStarted(String imageUri, View view) {
				if (mImageView.getId()==view.getId() ) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			 @Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				try {				
					if (mImageView.getId()==view.getId() ) {
						String message = null;
						// Only the five listed failure types produce a message; any other leaves
						// message null, so no toast is shown.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						if (message!=null && getActivity()!=null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
				
				// Sits outside the try, so the overlay is still hidden if building or showing the
				// toast throws.
				progressBar.setVisibility(View.GONE);
			 }
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try{
					if (mImageView.getId()==view.getId() ) {
						progressBar.setVisibility(View.GONE);
						// The attacher is updated only after loading completes, once the ImageView
						// holds the loaded bitmap.
						mAttacher.update();
					}
				}catch (Exception e) {
				}
				
			}
		 };
		 
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, ImageOptionsConfiger.imgOptionsBig, listener);

	}

	@Override
	protected void processClick(View v) {
	}

}
