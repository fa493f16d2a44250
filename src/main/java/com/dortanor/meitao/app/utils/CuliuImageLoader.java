/*
 * Wraps the Universal Image Loader singleton to show images in ImageView instances, tuning caches,
 * thread pools and bitmap formats to one of three memory tiers computed by getAppMemeryLevel. The
 * library is initialised lazily on the first display call through init and initImageLoader, so
 * callers need no setup step. Most URI display overloads fill in defaults and end in the
 * eight-argument display. That method may rewrite a URI on a matching host to ask the server for
 * an image of the target size before handing it to the library. Options for no placeholder, the
 * banner placeholder and the product placeholder are built once and reused, and a few helpers size
 * views from the screen width.
 */
package com.dortanor.meitao.app.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Settings;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URL;

/**
 * 图片加载器 封装ImageLoader 进行网络图片缓存策略优化、图片加载显示
 */
public class CuliuImageLoader {
	/**
	 * Marker for "no placeholder drawable": getOptionsBuilder then sets no loading, failure or
	 * empty-URI image, and getImageOptions keeps its options in defaultImageOptions.
	 */
	public static final int INVALID_RES_ID = -1;

	/**
	 * 图片的缓存默认的Options， 根据系统内存配置，做不同的缓存设置
	 */
	private DisplayImageOptions defaultImageOptions;// 默认的加载图片options
	/**
	 * These two fields and defaultImageOptions are filled lazily by getImageOptions on first
	 * request and reused afterwards, so they keep the memory tier seen when first built.
	 */
	private DisplayImageOptions bannerImageOptions;// 查找Banner的 图片options
	private DisplayImageOptions productImageOptions;// 查找产品的 图片options

	/**
	 * Eagerly created singleton; the library itself is initialised only on the first display call,
	 * not here.
	 */
	private static final CuliuImageLoader INSTANCE = new CuliuImageLoader();

	private CuliuImageLoader() {
		super();
	}

	public static CuliuImageLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Guarded so repeated calls do not initialise the library again; the display methods call it
	 * before loading.
	 */
	private void init() {
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader();
		}
	}

	/**
	 * 根据不同的系统配置，生成不同的ImageLoaderConfiguration
	 */
	public void initImageLoader() {

		ImageLoaderConfiguration.Builder ilcBuilder = null;
		// The tier is read once here; LOW and MIDDLE have their own branches and any other value
		// gets the high settings.
		int memLevel = getAppMemeryLevel();

		// Low tier sets no explicit memory cache size and runs two lowest-priority threads with a
		// 30 MB, 100-file disk cache. Images are resized to at most 480x320 before being written
		// to disk.
		if (LOW_MEMERY == memLevel) {
			// 内存小于96M 同时系统内存小于512M
			ilcBuilder = new ImageLoaderConfiguration.Builder(
					CuliuApplication.getContext())
					.defaultDisplayImageOptions(getImageOptions(INVALID_RES_ID))
					.threadPriority(Thread.MIN_PRIORITY)
					.threadPoolSize(2).diskCacheSize(30 * 1024 * 1024)
					.diskCacheFileCount(100)
					.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.diskCacheExtraOptions(480, 320, null)
					.tasksProcessingOrder(QueueProcessingType.LIFO);

		} else if (MIDDLE_MEMERY == memLevel) {
			// 介于低内存和高内存之间
			ilcBuilder = new ImageLoaderConfiguration.Builder(
					CuliuApplication.getContext())
					.defaultDisplayImageOptions(getImageOptions(INVALID_RES_ID))
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.threadPoolSize(3).memoryCacheSize(2 * 1024 * 1024)
					.diskCacheSize(30 * 1024 * 1024)
					.diskCacheFileCount(100)
					.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO);

		} else {

			// The high tier sizes the memory cache at one eighth of the VM heap limit, e.g. a 256
			// MB maxMemory gives 32 MB; the thread pool size is Thread.NORM_PRIORITY, which is 5.
			long maxMem = Runtime.getRuntime().maxMemory();

			ilcBuilder = new ImageLoaderConfiguration.Builder(
					CuliuApplication.getContext())
					.defaultDisplayImageOptions(getImageOptions(INVALID_RES_ID))
					.threadPriority(Thread.NORM_PRIORITY)
					.threadPoolSize(Thread.NORM_PRIORITY)
					.memoryCacheSize((int) (maxMem / 8))
					.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(150)
					.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO);
		}

		// 初始化ImageLoader
		ImageLoaderConfiguration configuration = ilcBuilder.build();
		// defaultDisplayImageOptions above calls getImageOptions, so defaultImageOptions is filled
		// as a side effect; every tier queues tasks LIFO so the newest request runs first.
		ImageLoader.getInstance().init(configuration);

		// 处理慢速网络下的图片下载
		ImageLoader.getInstance().handleSlowNetwork(true);
	}

	/*
	 * 图片URI格式：Scheme: (one of the following) + SEPARATOR 1)
	 * http:// 2) https:// 3) file:/// 4) content:// 5) assets:// 6) drawable://
	 */

	private String getRealUri(String uri, int width, int height) {
		// Null is returned unchanged, leaving the library to show its empty-URI image.
		if (uri == null) {
			return uri;
		}

		String newUri = uri;

		// 是否需要优化图片
		Settings mSettings = APP.getInstance().getSettings();
		// Rewriting happens only when settings exist and ask for optimised pictures; otherwise the
		// original URI is returned.
		if (mSettings != null && mSettings.needOptimizePicture()) {
			try {
				URL url = new URL(uri);
				String host = url.getHost();

				// 目前只对七牛和自有CDN图片做云剪裁处理
				if (host.endsWith(".qiniudn.com") || host.endsWith(".qiniucdn.com")
						|| host.endsWith(".clouddn.com") || "ads-cdn.shop.example".equals(host)
						|| "shopcdn.shop.example".equals(host)) {
					// 替换现有的任何参数
					if (uri.contains("?")) {
						// Dropping the existing query leaves only the resize parameters, e.g. a
						// matching ".../a.jpg?v=1" at 200x100 becomes
						// ".../a.jpg?imageView2/0/w/200/h/100".
						uri = uri.substring(0, uri.indexOf("?"));
					}
					newUri = uri + "?imageView2/0/w/" + width + "/h/" + height;
				}

			} catch (Exception e) {
				// A malformed URI is only logged; newUri still holds the original, so the image
				// loads unresized.
				DebugLog.i(e.getMessage());
			}
		}
		return newUri;
	}

	public void display(ImageView imageView, int drawableId) {
		if (!ImageLoader.getInstance().isInited()) {
			init();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage("drawable://" + drawableId,
				imageView, options);
	}

	public void display(ImageView imageView, int drawableId,
			DisplayImageOptions options) {
		if (!ImageLoader.getInstance().isInited()) {
			init();
		}

		ImageLoader.getInstance().displayImage("drawable://" + drawableId,
				imageView, options);
	}

	/**
	 * 超高压缩图片显示
	 * 
	 * @param imageView
	 * @param imageUri
	 */
	public void display(ImageView imageView, String imageUri) {
		// Width and height come from the view's current size, so the URI is resized only once the
		// view has been laid out.
		display(imageView, imageUri, INVALID_RES_ID, true,
				getImageOptions(INVALID_RES_ID), null);
	}

	/**
	 * @param imageView
	 * @param imageUri
	 * @param defaultImage
	 */
	public void display(ImageView imageView, String imageUri, int defaultImage) {
		display(imageView, imageUri, defaultImage, true,
				getImageOptions(defaultImage), null);
	}

	/**
	 * 
	 * @param imageView
	 * @param imageUri
	 * @param width
	 * @param height
	 */
	public void display(ImageView imageView, String imageUri, int width,
			int height) {
		display(imageView, imageUri, INVALID_RES_ID, width, height, true,
				getImageOptions(INVALID_RES_ID), null);
	}

	/**
	 * 展示图片
	 * 
	 * @param imageView
	 * @param imageUri
	 * @param defaultImage
	 * @param width
	 * @param height
	 */
	public void display(ImageView imageView, String imageUri, int defaultImage,
			int width, int height) {
		display(imageView, imageUri, defaultImage, width, height, true,
				getImageOptions(defaultImage), null);
	}

	/**
	 * @param defaultImgRes
	 * @param imageView
	 * @param imageUri
	 * @param sealedValue
	 *            倍数 imageview有一个父容器，这里计算是父容器(screenwith/ sealedValue)来调节大小
	 */
	public void display(int defaultImgRes, ImageView imageView,
			String imageUri, float sealedValue) {
		// The square side is screenWidth / sealedValue, e.g. 1080 / 3 = 360 px. The view's layout
		// params are replaced by RelativeLayout params of that size, and the same size drives URI
		// resizing.
		int[] screenValues = ActivityUtils
				.getScreenSize(CuliuApplication.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (screenValues[0] / sealedValue),
				(int) (screenValues[0] / sealedValue));
		imageView.setLayoutParams(params);
		display(imageView, imageUri, defaultImgRes, (int) (screenValues[0] / sealedValue),
				(int) (screenValues[0] / sealedValue), true, getImageOptions(defaultImgRes),
				null);
	}


	public void display(ImageView imageView, String imageUri, boolean isThumbnail) {
		display(imageView, imageUri, INVALID_RES_ID, isThumbnail,
				getImageOptions(INVALID_RES_ID), null);
	}

	public void display(ImageView imageView, String imageUri, int defaultImage, boolean isThumbnail) {
		display(imageView, imageUri, defaultImage, isThumbnail,
				getImageOptions(defaultImage), null);
	}

	public void display(ImageView imageView, String imageUri,
			boolean isThumbnail, DisplayImageOptions options) {
		display(imageView, imageUri, INVALID_RES_ID, isThumbnail, options, null);
	}

	public void display(ImageView imageView, String imageUri, int defaultImage,
			boolean isThumbnail, DisplayImageOptions options) {
		display(imageView, imageUri, defaultImage, isThumbnail, options, null);
	}

	/**
	 * getWidth and getHeight return 0 before layout, in which case the eight-argument display
	 * skips URI resizing.
	 */
	public void display(ImageView imageView, String imageUri,
			boolean isThumbnail, DisplayImageOptions options, ImageLoadingListener listener) {
		if (null != imageView) {
			display(imageView, imageUri, INVALID_RES_ID, imageView.getWidth(), imageView.getHeight(), isThumbnail, options, listener);
		}
	}

	public void display(ImageView imageView, String imageUri, int defaultImage,
			boolean isThumbnail, DisplayImageOptions options, ImageLoadingListener listener) {
		if (null != imageView) {
			display(imageView, imageUri, defaultImage, imageView.getWidth(), imageView.getHeight(), isThumbnail, options, listener);
		}
	}

	/**
	 * 根据传入的宽高信息，如果有效进行优化URI 并显示图片
	 * 
	 * @param imageView
	 * @param imageUri
	 * @param width
	 * @param height
	 * @param options
	 * @param listener
	 */
	public void display(ImageView imageView, String imageUri,
			int width, int height,
			DisplayImageOptions options, ImageLoadingListener listener) {

		// The size-based overloads always request thumbnail resizing.
		display(imageView, imageUri, INVALID_RES_ID, width,height,true, options, listener);
	}

	public void display(ImageView imageView, String imageUri,
						int defaultImage, int width, int height,
						DisplayImageOptions options, ImageLoadingListener listener) {

		display(imageView, imageUri,defaultImage, width,height,true, options, listener);
	}

	/**
	 * Every other URI overload ends here; a null view makes the call do nothing beyond
	 * initialising the library.
	 */
	public void display(ImageView imageView, String imageUri,
			int defaultImage,
			int width, int height,
			boolean isThumbnail, 
			DisplayImageOptions options,
			ImageLoadingListener listener) {

		if (!ImageLoader.getInstance().isInited()) {
			init();
		}

		if (null != imageView) {
			
			// Resizing needs both dimensions positive; zero or negative sizes leave the URI as
			// given.
			if (isThumbnail && width > 0 && height > 0) {
				imageUri = getRealUri(imageUri, width, height);
			}

			// Null options fall back to the placeholder's shared or freshly built options.
			if (null == options) {
				options = getImageOptions(defaultImage);
			}

			// The false flag tells the wrapper not to check the view's actual measured size.
			ImageAware imageAware = new ImageViewAware(imageView, false);

			if (listener == null) {
				ImageLoader.getInstance().displayImage(imageUri, imageAware, options);
			} else {
				ImageLoader.getInstance().displayImage(imageUri, imageAware, options, listener);
			}
		}
	}

	/**
	 * 图片Options
	 * 
	 * 
	 * @param defaultImage
	 * @return
	 */
	private DisplayImageOptions getImageOptions(int defaultImage) {

		DisplayImageOptions options;
		// Only the no-placeholder, banner and product cases are cached; any other resource gets a
		// new options object on each call.
		switch (defaultImage) {
		case INVALID_RES_ID:
			if (null == defaultImageOptions) {
				defaultImageOptions = getOptionsBuilder(INVALID_RES_ID).build();
			}
			options = defaultImageOptions;
			break;

		case R.drawable.loading_banner:
			if (null == bannerImageOptions) {
				bannerImageOptions = getOptionsBuilder(defaultImage).build();
			}
			options = bannerImageOptions;
			break;

		case R.drawable.loading_product:
			if (null == productImageOptions) {
				productImageOptions = getOptionsBuilder(defaultImage).build();
			}
			options = productImageOptions;
			break;
		default:
			options = getOptionsBuilder(defaultImage).build();
			break;
		}

		return options;
	}

	public DisplayImageOptions.Builder getOptionsBuilder(int defaultImage) {
		// The tier is recomputed on every call, querying ActivityManager and available memory each
		// time.
		int memLevel = getAppMemeryLevel(); // 根据系统内存情况，做缓存配置
		// Disk caching is on in every tier; memory caching is turned on only in the middle and
		// high branches, since the builder leaves it off by default.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
				.cacheOnDisk(true); // 不同情况下展示的不同图片
		// One resource serves as the loading, failure and empty-URI image.
		if (defaultImage != INVALID_RES_ID) {
			b.showImageOnLoading(defaultImage); // StartShow
			b.showImageOnFail(defaultImage);
			b.showImageForEmptyUri(defaultImage);
		}

		// Low tier decodes to exactly the target size in RGB_565 and keeps nothing in memory
		// cache.
		if (LOW_MEMERY == memLevel) {
			b.imageScaleType(ImageScaleType.EXACTLY) // decode exactly the image
														// to the specified
														// width/height
					.resetViewBeforeLoading(true)
					.bitmapConfig(Bitmap.Config.RGB_565);

		} else if (MIDDLE_MEMERY == memLevel) {
			b.cacheInMemory(true) // allow cache in memory after loading
					.resetViewBeforeLoading(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // decode
																			// 用2的x次方来调节采样比例，比如8像素的图片，缩小为4像素。1像素就不做缩小
					.bitmapConfig(Bitmap.Config.RGB_565);

		} else {
			// High tier samples by integer factors and keeps full ARGB_8888 colour.
			b.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888);
		}

		return b;
	}

	/**
	 * Rounded-corner options with radius 10, built on the tier builder but always RGB_565; with no
	 * placeholder the loading, empty and failure images are cleared.
	 */
	public DisplayImageOptions getRoundedOptions(int defaultImage) {
		if (defaultImage == INVALID_RES_ID) {
			return getOptionsBuilder(defaultImage) // 圆角
					.showImageOnLoading(null) // StartShow
					.showImageForEmptyUri(null).showImageOnFail(null)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(10)).build();
		} else {
			return getOptionsBuilder(defaultImage) // 圆角
					.showImageOnLoading(defaultImage) // StartShow
					.showImageForEmptyUri(defaultImage)
					.showImageOnFail(defaultImage)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(10)).build();
		}
	}
	

	/**
	 * 计算出图片的宽高
	 * 
	 * @param bmp
	 *            传进来的图片，有可能为NULL
	 * @param imageView
	 *            这个ImageView完全是为了调比例设置的
	 * @param sealedValue
	 *            倍数 imageview有一个父容器，这里计算是父容器(screenwith/ sealedValue)来调节大小
	 * @return
	 */
	public static float[] getBitmapConfiguration(Bitmap bmp,
			ImageView imageView, float sealedValue) {

		// Width is always screenWidth / sealedValue and height follows the bitmap's height/width
		// ratio, e.g. screen 1080, sealedValue 2 and a 400x600 bitmap give 540 by 810.
		int screenValues[] = ActivityUtils.getScreenSize(CuliuApplication
				.getContext());
		final int screenWidth = screenValues[0];
		float reWidth;
		float reHeight;
		// Without a bitmap the result is square and the view stretches to fill it.
		if (bmp == null) { // 1:1 按比例缩放
			reWidth = screenWidth / sealedValue;
			reHeight = reWidth;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		} else {

			final float with = bmp.getWidth();
			final float height = bmp.getHeight();

			// Images more than ten times taller than wide are centred unscaled instead of
			// stretched.
			if (height > 10 * with) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);

			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			final float scaleValue = height / with;

			reWidth = screenWidth / sealedValue;
			reHeight = reWidth * scaleValue;
		}

		return new float[] { reWidth, reHeight };
	}

	// -------------------->
	// 控制Cache大小一定需要在这里做文章
	public static final int LOW_MEMERY = 1;
	/**
	 * Tiers returned by getAppMemeryLevel; initImageLoader and getOptionsBuilder test only LOW and
	 * MIDDLE and treat anything else as high.
	 */
	public static final int MIDDLE_MEMERY = 2;
	public static final int HIGHT_MEMERY = 3;

	/**
	 * 获取内存档次
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public int getAppMemeryLevel() {

		ActivityManager am = (ActivityManager) CuliuApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// The tier compares the per-app heap class with available system memory; ratio is heap
		// bytes over available bytes.
		int memorySize = am.getMemoryClass();
		long memoryV = am.getMemoryClass() * 1024L * 1024;
		long systemMemoryV = DeviceUtils
				.getSystemAvaialbeMemory(CuliuApplication.getInstance());
		long systemMemorySize = systemMemoryV / (1024 * 1024);

		float ratio = memoryV / (float) systemMemoryV;

		Log.d("MEMORY", "memorySize::" + memorySize + "  systemAvaialbeMemorySize::"
				+ systemMemorySize + "  ratio::" + ratio);

		int memoryLevel;
		// E.g. a 64 MB heap class with 150 MB available gives a ratio near 0.43, so LOW; 128 MB
		// with 1024 MB available gives 0.125, so HIGH. Exactly 512 or 96 falls to MIDDLE.
		if (ratio > (1f / 3) && systemMemorySize < 512 && memorySize < 96) {
			memoryLevel = LOW_MEMERY;
			Log.d("MEMORY", "LOW_MEMERY");
		} else if (ratio <= (1f / 3) && systemMemorySize > 512 && memorySize > 96) {
			memoryLevel = HIGHT_MEMERY;
			Log.d("MEMORY", "HIGHT_MEMERY");
		} else {
			memoryLevel = MIDDLE_MEMERY;
			Log.d("MEMORY", "MIDDLE_MEMERY");
		}

		return memoryLevel;
	}

	/**
	 *
	 * @param width imgView 离屏幕的距离（左右）
	 * @param radiu 剩余宽度的等分数
	 * @param whRatio height/width
	 */
	public void display(ImageView img, String img_url,
						int default_img, int width, int radiu, float whRatio) {
		// Image width is (screen width minus the margin converted from dp to px) / radiu and
		// height is width * whRatio. E.g. a 1080 px screen, a margin of 30 px and radiu 4 give 262
		// px.
		final int screenWidth = ActivityUtils.getScreenSize(CuliuApplication
				.getContext())[0];
		width = ActivityUtils.dip2px(CuliuApplication
				.getContext(), width);

		// Both operands are int, so the remainder is dropped before the float conversion, and a
		// radiu of zero throws ArithmeticException.
		final float scale_value = (screenWidth - width)/radiu;
		// The view must already have layout params; they are changed in place and applied again
		// when loading starts, completes or fails.
		final ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
		layoutParams.width = (int)scale_value;
		layoutParams.height = (int)(scale_value* whRatio);
		// This goes through the thumbnail overload, so a URI on a matching host is resized to the
		// computed size.
		getInstance().display(img, img_url, default_img,
				(int)scale_value, (int)(scale_value* whRatio),
				getImageOptions(default_img), new SimpleImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			img.setLayoutParams(layoutParams);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			img.setLayoutParams(layoutParams);

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			img.setLayoutParams(layoutParams);

		}

		});
	}

	/**
	 * Same sizing as the previous method but with caller options; null options still fall back to
	 * getImageOptions(default_img) in the main display.
	 */
	public void display(ImageView img, String img_url,
						int default_img, int width, int radiu, float whRatio, DisplayImageOptions options) {
		final int screenWidth = ActivityUtils.getScreenSize(CuliuApplication
				.getContext())[0];
		width = ActivityUtils.dip2px(CuliuApplication
				.getContext(), width);

		final float scale_value = (screenWidth - width)/radiu;
		final ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
		layoutParams.width = (int)scale_value;
		layoutParams.height = (int)(scale_value* whRatio);
		getInstance().display(img, img_url, default_img,
				(int)scale_value, (int)(scale_value* whRatio),
				options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				img.setLayoutParams(layoutParams);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				img.setLayoutParams(layoutParams);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				img.setLayoutParams(layoutParams);

			}

		});
	}
}
