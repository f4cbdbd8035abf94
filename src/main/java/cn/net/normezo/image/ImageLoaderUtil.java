/*
 * Shows pictures in ImageViews through Universal Image Loader, choosing one of several prebuilt
 * DisplayImageOptions for each call. Relative picture paths are turned into full addresses by
 * buildWidthUrl or buildFitUrl. These drop one leading slash, prefix the picture host and append
 * an x-oss-process resize query, with a png format step for ".png" paths. The LoadMode entry
 * points first put a default bitmap in the view, then dispatchByMode picks the options or listener
 * to use. Several listeners copy the loaded bitmap into the view themselves or toggle the view's
 * visibility. The host, screen width, default bitmaps and processors are static and set once when
 * the class loads.
 */
package cn.net.normezo.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.net.normezo.NectarConfig;
import cn.net.normezo.R;
import cn.net.normezo.casket.CasketBitmapProcessor;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.ScreenUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageLoaderUtil {

    /**
     * Read once at class load, so every built address is this host, then the path, then the query.
     */
    private static String pictureHost = NectarConfig.INSTANCE.getPictureHost();

    /**
     * casketProcessor serves two option sets: as a preProcessor in casketImageOptions and as a
     * postProcessor in postProcessedOptions.
     */
    private static BitmapProcessor casketProcessor = new CasketBitmapProcessor();
    private static BitmapProcessor avatarProcessor = new AvatarBitmapProcessor();
    private static BitmapProcessor mallProcessor = new MallBitmapProcessor();
    private static BitmapProcessor titleProcessor = new TitleBitmapProcessor();
    private static BitmapProcessor markProcessor = new MarkBitmapProcessor();

    /**
     * Cached at class load and used by displayWithWidth and displayImageWithMode; the avatar and
     * callback helpers ask ScreenUtil for the width on every call instead.
     */
    private static int screenWidth = 0;
    private static Bitmap defaultPortraitBitmap;
    private static Bitmap defaultLoadingBitmap;

    static {
        Application application = AppModel.INSTANCE.getApplication();
        screenWidth = ScreenUtil.getScreenWidth();
        defaultPortraitBitmap = ScreenUtil.decodeBitmap(application, R.drawable.ic_default_userimg);
        defaultLoadingBitmap = ScreenUtil.decodeBitmap(application, R.drawable.default_loading);
    }

    public static Bitmap getDefaultLoadingBitmap() {
        return defaultLoadingBitmap;
    }

    private static void displayWithDefaultOptions(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
    }

    /**
     * roundedOptions draws the bitmap with 5-pixel rounded corners.
     */
    public static void displayRounded(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, roundedOptions);
    }

    public static void displayDrawable(int resId, ImageView iv) {
        ImageLoader.getInstance().displayImage(drawableUri(resId), iv);
    }

    public static void displayFileScaled(String path, int width, int height, ImageView iv) {
        ImageLoader.getInstance().displayImage(fileUri(path), iv, powerOfTwoOptions);
    }

    /**
     * empty_img is the picture shown while loading, for an empty path and on failure.
     */
    public static void displayEmptyPlaceholder(String path, ImageView iv) {
        ImageLoader.getInstance().displayImage(fileUri(path), iv, emptyImageOptions);
    }

    public static void displayPowerOfTwo(String path, ImageView iv) {
        ImageLoader.getInstance().displayImage(fileUri(path), iv, powerOfTwoOptions);
    }

    /**
     * As a postProcessor, the casket processor runs on the bitmap just before display, after the
     * memory cache, so the cache keeps the unprocessed picture.
     */
    public static void displayPostProcessed(String path, ImageView iv) {
        ImageLoader.getInstance().displayImage(fileUri(path), iv, postProcessedOptions);
    }

    /**
     * An empty avatar yields "" from buildWidthUrl, and the loader then shows the default avatar
     * set as the empty-URI image.
     */
    public static void displayUserAvatar(String avatar, ImageView iv) {
        ImageLoader.getInstance().displayImage(buildWidthUrl(avatar, ScreenUtil.getScreenWidth()), iv, userAvatarOptions);
    }

    public static void displayAvatarSmall(String avatar, ImageView iv) {
        ImageLoader.getInstance().displayImage(buildWidthUrl(avatar, ScreenUtil.getScreenWidth()), iv, avatarSmallOptions);
    }

    public static void displayThirdOptions(String path, ImageView iv) {
        ImageLoader.getInstance().displayImage(buildWidthUrl(path, ScreenUtil.getScreenWidth()), iv, thirdImageOptions);
    }

    /**
     * buildFitUrl takes width then height, so dataWidth becomes w_ and the width argument becomes
     * h_ in the query.
     */
    public static void loadImage2(String url, int dataWidth, int width, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(buildFitUrl(url, dataWidth, width), listener);
    }

    /**
     * An empty url does nothing at all. Because markOptions does not reset the view, the old
     * picture also stays visible while a new one loads.
     */
    public static void displayWithWidth(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            String imageUrl = buildWidthUrl(url, screenWidth);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, markOptions);
        }
    }

    /**
     * The url is used as given, with no host or resize query; an empty url leaves the view
     * untouched.
     */
    public static void displayCasket(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, casketImageOptions);
        }
    }

    /**
     * 加载完成后再把图片设置到imageView上
     *
     * @param url
     * @param imageView
     */
    public static void displayWithLoadedBitmap(String url, final ImageView imageView) {
        // The loader already displays the result; the listener sets the bitmap again on the
        // captured view once loading completes. Failures leave the default_loading fail image in
        // place.
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * The callback runs only when a non-null bitmap arrives. An empty path is sent as "", which
     * shows default_loading as the empty-URI image.
     */
    public static void displayWithCallback(String path, ImageView imageView, ImageLoadCallback callback) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(path)) {
            //ImageScaleType.NONE_SAFE不会缩放, 这里把宽度传入固定长度
            int width = ScreenUtil.getScreenWidth();
            imageUrl = buildWidthUrl(path, width);
        }
        displayWithCallbackInternal(imageUrl, imageView, callback);
    }

    private static void displayWithCallbackInternal(String imageUrl, final ImageView imageView,
                                                    final ImageLoadCallback callback) {
        // callback may be null; dispatchByMode passes null for SCALE_NONE_SAFE.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, loadingOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Guards clearMemoryCache against a loader that was never initialised; each OutOfMemoryError
     * handler here calls it.
     */
    public static void clearMemoryCacheIfInited() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /**
     * NONE_SAFE leaves decoding size to the address, which is why displayWithCallback puts a width
     * into the URL. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, but drops alpha.
     */
    private static final DisplayImageOptions loadingOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading)
            .showImageForEmptyUri(R.drawable.default_loading)
            .showImageOnFail(R.drawable.default_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * ARGB_8888 keeps transparency; avatarProcessor runs on the decoded bitmap before it enters
     * the memory cache.
     */
    private static final DisplayImageOptions userAvatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_userimg)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.ic_default_userimg)// resource or
            // drawable
            .showImageOnFail(R.drawable.ic_default_userimg)// resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .preProcessor(avatarProcessor)
            .build();

    /**
     * Same as userAvatarOptions except that mallProcessor is the preProcessor.
     */
    private static final DisplayImageOptions avatarSmallOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_userimg)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.ic_default_userimg)// resource or
            // drawable
            .showImageOnFail(R.drawable.ic_default_userimg)// resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .preProcessor(mallProcessor)
            .build();

    /**
     * Same as userAvatarOptions except that titleProcessor is the preProcessor.
     */
    private static final DisplayImageOptions thirdImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_userimg)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.ic_default_userimg)// resource or
            // drawable
            .showImageOnFail(R.drawable.ic_default_userimg)// resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .preProcessor(titleProcessor)
            .build();

    /**
     * Only a fail image is set, with no loading or empty-URI image, which is why the PORTRAIT path
     * puts defaultPortraitBitmap in the view itself.
     */
    private static final DisplayImageOptions casketImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .preProcessor(casketProcessor)
            .showImageOnFail(R.drawable.ic_default_userimg)
            .build();

    private static final DisplayImageOptions postProcessedOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .postProcessor(casketProcessor)
            .build();

    /**
     * Used by the DEFAULT, MARK_BG, MALL and TITLES modes, by the fallback branch of
     * dispatchByMode and by displayWithResultCallback.
     */
    private static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.default_loading)// resource or
            // drawable
            .showImageOnFail(R.drawable.default_loading)//resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private static final DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.default_loading)// resource or
            // drawable
            .showImageOnFail(R.drawable.default_loading)//resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Has no placeholders at all; only displaySized uses it.
     */
    private static final DisplayImageOptions sampledOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * IN_SAMPLE_POWER_OF_2 decodes at the full size or at 1/2, 1/4 and so on of it, whichever best
     * fits the view.
     */
    private static final DisplayImageOptions powerOfTwoOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.default_loading)// resource or
            // drawable
            .showImageOnFail(R.drawable.default_loading)//resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private static final DisplayImageOptions emptyImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_img)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.empty_img)// resource or
            // drawable
            .showImageOnFail(R.drawable.empty_img)//resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * ARGB_4444 keeps alpha at 2 bytes per pixel, and EXIF rotation is ignored. markProcessor runs
     * after the memory cache, just before display.
     */
    private static final DisplayImageOptions markOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_img)// resource or
            // drawable
            .showImageForEmptyUri(R.drawable.empty_img)// resource or
            // drawable
            .showImageOnFail(R.drawable.empty_img)//resource or
            // drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_4444)
            .postProcessor(markProcessor).build();

    public static String drawableUri(int resId) {
        return "drawable://" + resId;
    }

    public static String fileUri(String path) {
        return "file://" + path;
    }

    // // 基础图片加载
    /** Same as displayImageWithMode. */
    public static void loadImageWithMode(ImageView imageview, String url, LoadMode mode) {
        displayImageWithMode(imageview, url, mode);
    }

    /** displayImageWithMode, keeping the address in the view's tag. */
    public static void displayImage(ImageView imageview, String url, LoadMode mode) {
        // The tag holds the address as passed in, before any host or resize rewriting, so callers
        // can later compare it with their own address.
        imageview.setTag(url);
        displayImageWithMode(imageview, url, mode);
    }

    public static void loadImage(ImageView imageview, String url, LoadMode mode) {
        displayImageWithMode(imageview, url, mode);
    }

    /** Same as displayResized. */
    public static void loadImageWithSize(ImageView imageview, String url, int width, int height, LoadMode mode) {
        displayResized(imageview, url, width, height, mode);
    }

    /** Same as displayImage(path, imageView): a local file or an address. */
    public static void loadImage(String path, ImageView imageView) {
        displayImage(path, imageView);
    }

    /**
     * For example, with screenWidth 1080, "a/b.jpg" becomes host +
     * "a/b.jpg?x-oss-process=image/resize,m_fixed,w_1080". Addresses starting with "http", in any
     * case, pass through unchanged. An OutOfMemoryError only clears the memory cache.
     */
    public static void displayImageWithMode(ImageView imageview, String url, LoadMode mode) {
        if (imageview != null) {
            try {
                // The default bitmap goes in at once so a reused view does not show its old
                // picture while the new one loads.
                if (mode == LoadMode.PORTRAIT) {
                    imageview.setImageBitmap(defaultPortraitBitmap);
                } else {
                    imageview.setImageBitmap(defaultLoadingBitmap);
                }


                if (!TextUtils.isEmpty(url)) {
                    if (url.toLowerCase().startsWith("http")) {
                        dispatchByMode(imageview, mode, url);
                    } else {
                        url = buildWidthUrl(url, screenWidth);
                        dispatchByMode(imageview, mode, url);
                    }
                }
            } catch (OutOfMemoryError e) {
                clearMemoryCacheIfInited();
            }
        }
    }

    /**
     * Unlike displayImageWithMode, a relative path gets only the host and no resize query. Modes
     * other than PORTRAIT leave the view as it is before dispatch.
     */
    public static void displayPortraitWithMode(ImageView imageview, String url, LoadMode mode) {
        if (imageview != null) {
            try {
                if (mode == LoadMode.PORTRAIT) {
                    imageview.setImageBitmap(defaultPortraitBitmap);
                }
                if (!TextUtils.isEmpty(url)) {
                    if (!url.toLowerCase().startsWith("http")) {
                        url = toPictureUrl(url);
                    }
                    dispatchByMode(imageview, mode, url);
                }
            } catch (OutOfMemoryError e) {
                clearMemoryCacheIfInited();
            }
        }
    }

    /**
     * An empty url makes buildFitUrl return "", so the options chosen by dispatchByMode show their
     * empty-URI image.
     */
    public static void displayResized(ImageView imageview, String url, int width, int height, LoadMode mode) {
        if (imageview != null) {
            String source = url;
            url = buildFitUrl(url, width, height);
            if (url != null && url.endsWith(".png")) {
                url = buildFitUrl(url, width, height) + ".png";
            }

            if (mode == LoadMode.MALL_CROP) {
                // For MALL_CROP the url is built from the original address passed in.
                url = resizeOrEmpty(source, width, height);
            }

            // MALL_CROP and SCALE_NONE_SAFE_PADDING have no case in dispatchByMode and fall to its
            // default branch with defaultOptions.
            dispatchByMode(imageview, mode, url);
        }
    }


    public static void displaySized(ImageView imageview, String url, int width, int height) {
        if (imageview != null) {
            url = buildFitUrl(url, width, height);


            ImageLoader.getInstance().displayImage(url, imageview, sampledOptions);
        }
    }


    /**
     * 按加载模式选择显示方式
     *
     * @param imageview
     * @param url
     * @param mode
     */
    private static void dispatchByMode(ImageView imageview, LoadMode mode, String url) {
        try {
            switch (mode) {
                case DEFAULT:
                    displayWithDefaultOptions(url, imageview);
                    break;
                case PORTRAIT:
                    // For an empty url displayCasket returns early, so the default portrait set
                    // here is what stays in the view.
                    imageview.setImageBitmap(defaultPortraitBitmap);
                    displayCasket(url, imageview);
                    break;
                case ROUND:
                    displayRounded(url, imageview);
                    break;
                case MARK_BG:
                case MALL:
                    ImageLoaderUtil.displayWithLoadedBitmap(url, imageview);
                    break;
                case SCALE_NONE_SAFE:
                    // The loader uses loadingOptions, which does not scale, so the url needs any
                    // resize query already in it.
                    ImageLoaderUtil.displayWithCallbackInternal(url, imageview, null);
                    break;
                case TITLES:
                    ImageLoaderUtil.displayWithVisibility(url, imageview);
                    break;
                default:
                    ImageLoaderUtil.displayWithDefaultOptions(url, imageview);
                    break;
            }
        } catch (OutOfMemoryError e) {
            clearMemoryCacheIfInited();
        }
    }

    /**
     * For example, "/p/a.png" with 300 and 200 becomes host +
     * "p/a.png?x-oss-process=image/resize,m_lfit,h_200,w_300/format,png". Note that the height
     * comes before the width in the query.
     */
    public static String buildFitUrl(String url, int maxWidth, int maxHeight) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        String head = "?x-oss-process=image/resize,m_lfit,h_" + maxHeight + ",w_" + maxWidth;
        if (isPngUrl(url)) {
            head = head + "/format,png";
        }
        result = joinWithHost(url, head);

        return result;
    }

    /**
     * Joins the path as given, with no empty check and no leading-slash removal, so "/a.jpg" keeps
     * its slash after the host.
     */
    public static String buildFixedUrl(String url, int maxWidth, int maxHeight) {
        String head = "?x-oss-process=image/resize,m_fixed,h_" + maxHeight + ",w_" + maxWidth;
        if (isPngUrl(url)) {
            head = head + "/format,png";
        }

        String finalUrl = pictureHost + url
                + head;
        return finalUrl;
    }

    private static String resizeOrEmpty(String url, int width, int height) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        result = buildFitUrl(url, width, height);

        return result;
    }

    /**
     * For example, "/a.jpg" with width 720 becomes host +
     * "a.jpg?x-oss-process=image/resize,m_fixed,w_720"; an empty url gives "".
     */
    public static String buildWidthUrl(String url, int width) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        String head = "?x-oss-process=image/resize,m_fixed,w_" + width;
        if (isPngUrl(url)) {
            head = head + "/format,png";
        }

        result = joinWithHost(url, head);

        return result;
    }

    private static String joinWithHost(String url, String tag) {
        String result;
        // Only one leading slash is dropped, and a bare "/" is kept as it is because its length is
        // 1.
        if (url.startsWith("/")) {
            if (url.length() > 1) {
                url = url.substring(1);
            }
            result = joinWithPictureHost(url, tag);
        } else {
            result = joinWithPictureHost(url, tag);
        }

        return result;
    }

    private static String joinWithPictureHost(String url, String tag) {
        String result;
        if (pictureHost.endsWith("/")) {
            result = pictureHost + url + tag;
        } else {
            result = pictureHost + url + tag;
        }

        return result;
    }

    /**
     * url must be non-null. It gets the host prefix and the same slash handling as joinWithHost,
     * but no query.
     */
    public static String toPictureUrl(String url) {
        String result = "";
        if (url.startsWith("/")) {
            if (url.length() > 1) {
                url = url.substring(1);
            }
            result = pictureHost + url;
        } else {
            result = pictureHost + url;
        }

        return result;
    }

    /**
     * index is handed back with the bitmap so the caller can match each result to its slot, for
     * example in a list of views.
     */
    public static void displayResizedWithCallback(String path, ImageView imageView, int width, int height,
                                                  BitmapResultCallback callback, int index) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(path)) {
            imageUrl = buildFitUrl(path, width, height);
        }
        displayWithResultCallback(imageUrl, imageView, callback, index);
    }

    private static void displayWithResultCallback(String imageUrl, final ImageView imageView,
                                                  final BitmapResultCallback callback, final int index) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, defaultOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onBitmapLoaded(index, bitmap);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * The view is hidden when loading starts and on failure, and shown only on completion; a
     * cancelled load leaves it hidden.
     */
    public static void displayWithVisibility(String url, final ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Case-sensitive and checks only the end of the string, so ".PNG" or a ".png" followed by a
     * query does not match.
     */
    public static boolean isPngUrl(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".png");
    }

    /**
     * MALL_CROP only changes how displayResized builds the address. SCALE_NONE_SAFE_PADDING has no
     * branch of its own in dispatchByMode.
     */
    public enum LoadMode {
        DEFAULT,
        PORTRAIT,//头像加载
        MARK_BG,
        MALL,
        MALL_CROP,
        SCALE_NONE_SAFE,
        SCALE_NONE_SAFE_PADDING,
        ROUND,
        TITLES,
    }



    /** Shows a picture of the app's drawables. */
    public static void displayImage(int resId, ImageView imageView) {
        // Passes no options, so the loader's global default options apply.
        ImageLoader.getInstance().displayImage("drawable://" + resId, imageView);
    }

    /** Shows a picture from a local file path or an address. */
    public static void displayImage(String path, ImageView imageView) {
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            path = "file://" + path;
        }
        ImageLoader.getInstance().displayImage(path, imageView);
    }
}
