/*
 * Runs a fixed set of image filters on a Bitmap and supplies a set of preset twenty-float arrays.
 * Each filter method asks ProcessFactory for a process by numeric type code and casts it to the
 * matching class. It then sets fixed parameters on that process and calls process with the bitmap
 * and saturationV. The result comes back through a ProcessCallback, which re-posts it through a
 * Handler on the main looper, so the caller's ResultCallback runs on the main thread. The factory
 * shares process instances, so parameters set here stay on each instance for later callers.
 */
package cn.net.normezo.casket.filter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.net.normezo.casket.filter.callback.ProcessCallback;
import cn.net.normezo.casket.filter.callback.ResultCallback;
import cn.net.normezo.casket.filter.process.BilateralProcess;
import cn.net.normezo.casket.filter.process.GradientProcess;
import cn.net.normezo.casket.filter.process.HalfToneProcess;
import cn.net.normezo.casket.filter.process.HslProcess;
import cn.net.normezo.casket.filter.process.HvGaussianProcess;
import cn.net.normezo.casket.filter.process.MeanShiftProcess;
import cn.net.normezo.casket.filter.process.MotionProcess;
import cn.net.normezo.casket.filter.process.SpotLightProcess;
import cn.net.normezo.casket.filter.result.FilterResult;

/**
 * Description: 滤镜工具类（控制图像的{@link ImageProcess ImageProcess}处理动作）
 */
public enum  FilterUtils {
    /**
     * Single enum constant, so the handler and saturationV are created once and shared by every
     * caller of these methods.
     */
    INSTANCE;
    /**
     * 饱和度值
     */
    private int saturationV = 50;

    /**
     * Bound to the main looper when the enum initialises. Every result is posted through it, so
     * ResultCallback.onResult runs on the main thread whichever thread calls onProcess.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Bilateral filter with spatial sigma 10 and colour sigma 12.1. The bitmap and callback are
     * handed on unchanged.
     */
    public void bilateralVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002101 must stay mapped to BilateralProcess in ProcessFactory, or this cast throws
        // ClassCastException. A code the factory does not map yields null, and the next setter
        // then throws NullPointerException.
        BilateralProcess process = (BilateralProcess)ProcessFactory.INSTANCE.getProcessByType(1002101);
        // The setters run before process because the factory returns one cached instance per code.
        // Values set here persist on that instance until the next caller overwrites them.
        process.setSigmaSpace(10d);
        process.setSigmaColor(12.1f);
        // saturationV is passed to every process. Nothing in this enum changes it, so the value is
        // always 50.
        process.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                // Posting instead of calling the callback directly moves delivery onto the main
                // thread. The same FilterResult object is handed to onResult.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

    public void motionVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002108 gives the cached MotionProcess. Length 1 and angle 45.5 are set on every
        // call, replacing any earlier values on the shared instance.
        MotionProcess motionProcess = (MotionProcess)ProcessFactory.INSTANCE.getProcessByType(1002108);
        motionProcess.setLength(1);
        motionProcess.setAngle(45.5f);
        motionProcess.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

    public void gradientVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002103 gives the GradientProcess, set to level 4 with reverse turned on before
        // processing.
        GradientProcess gradientProcess = (GradientProcess)ProcessFactory.INSTANCE.getProcessByType(1002103);
        gradientProcess.setLevel(4);
        gradientProcess.setReverse(true);
        gradientProcess.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

    public void spotLightVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002107 gives the SpotLightProcess. Only the mode is set, to 0, so any other
        // settings on the shared instance keep their last values.
        SpotLightProcess spotLightProcess = (SpotLightProcess)ProcessFactory.INSTANCE.getProcessByType(1002107);
        spotLightProcess.setMode(0);
        spotLightProcess.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

    public void hvGaussianVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002106. Radius 2 and sigma 10 are set on the shared instance before processing.
        HvGaussianProcess process = (HvGaussianProcess)ProcessFactory.INSTANCE.getProcessByType(1002106);
        process.setRadius(2);
        process.setSigma(10f);
        process.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

    public void halfToneVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002104. Scale 0.2 and gray false are set on the shared instance before processing.
        HalfToneProcess halfToneProcess = (HalfToneProcess)ProcessFactory.INSTANCE.getProcessByType(1002104);
        halfToneProcess.setScale(0.2f);
        halfToneProcess.setGray(false);
        halfToneProcess.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

    public void meanShiftVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002109. No setters are called, so the shared MeanShiftProcess runs with whatever
        // state it already holds.
        MeanShiftProcess meanShiftProcess = (MeanShiftProcess)ProcessFactory.INSTANCE.getProcessByType(1002109);
        meanShiftProcess.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }
    /*
     * 色彩校正
     */
    public void hslVision(Bitmap bm, final ResultCallback callback) {
        // Code 1002105. Hue 20 and lightness -20 are written to the shared instance on each call.
        HslProcess hslProcess = (HslProcess)ProcessFactory.INSTANCE.getProcessByType(1002105);
        hslProcess.setHue(20);
        hslProcess.setLightness(-20);
        hslProcess.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

	/*
     * 怀旧效果
	 */
    public void sepiaToneVision(Bitmap bm, final ResultCallback callback) {
        // Kept as the base ImageProcess type with no cast, because no parameters are set. Code
        // 1002102 maps to SepiaToneProcess in the factory.
        ImageProcess process = ProcessFactory.INSTANCE.getProcessByType(1002102);
        process.process(bm, saturationV, new ProcessCallback() {
            @Override
            public void onProcess(final FilterResult filterResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(filterResult);
                    }
                });
            }
        });
    }

    // 复古色彩滤镜
    public float[] retro1() {
        // Each preset returns twenty floats in four rows of five. A new array is built per call,
        // so a caller may modify the array it gets without affecting later calls. The last row is
        // 0, 0, 0, 1, 0 in every preset here.
        float[]rMat = new float[]{
                1.16F, -0.21F, 0.1F, 0.0F, 0.0F,
                0.03F, 1.26F, -0.2F, 0.0F, 0.0F,
                0.25F, -0.51F, 1.21F, 0.0F, 0.18F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    /**
     * The second row is the same as retro1's (0.03, 1.26, -0.2, 0, 0); the first and third rows
     * differ.
     */
    public float[] retro2() {

        float[]rMat = new float[]{
                0.73F, -0.26F, 0.58F, 0.0F, -0.08F,
                0.03F, 1.26F, -0.2F, 0.0F, 0.0F,
                0.03F, -0.5F, 1.31F, 0.0F, 0.18F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] retro3() {

        float[]rMat = new float[]{
                1.12F, -0.03F, 0.56F, 0.0F, -0.18F,
                -0.12F, 1.44F, -0.31F, 0.0F, 0.13F,
                0.03F, -0.45F, 1.31F, 0.0F, 0.13F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] retro4() {

        float[]rMat = new float[]{
                1.68F, 0.31F, -0.51F, 0.0F, 0.03F,
                0.08F, 1.22F, -0.06F, 0.0F, -0.04F,
                0.31F, -0.45F, 0.87F, 0.0F, 0.13F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] retro5() {
        float[]rMat = new float[]{
                1.19F, 0.23F, 0.0F, 0.0F, -0.09F,
                0.09F, 1.07F, 0.06F, 0.0F, 0.11F,
                0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }

    //黑白色彩滤镜
    public float[] balckWhite1() {
        // The first three rows are identical, so those three rows produce the same value from any
        // input. Their first three coefficients sum to 0.35 + 0.31 + 0.46 = 1.12, with -0.09 in
        // the fifth place.
        float[] rMat = new float[]{
                0.35F, 0.31F, 0.46F, 0.0F, -0.09F,
                0.35F, 0.31F, 0.46F, 0.0F, -0.09F,
                0.35F, 0.31F, 0.46F, 0.0F, -0.09F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] balckWhite2() {
        // Identical rows again, with first three coefficients summing to 0.5 + 0.45 + 0.55 = 1.5
        // and a fifth entry of -0.13.
        float[] rMat = new float[]{
                0.5F, 0.45F, 0.55F, 0.0F, -0.13F,
                0.5F, 0.45F, 0.55F, 0.0F, -0.13F,
                0.5F, 0.45F, 0.55F, 0.0F, -0.13F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] balckWhite3() {
        // Identical rows, with coefficients 0.24, 0.51 and 0.5 summing to 1.25.
        float[] rMat = new float[]{
                0.24F, 0.51F, 0.5F, 0.0F, -0.09F,
                0.24F, 0.51F, 0.5F, 0.0F, -0.09F,
                0.24F, 0.51F, 0.5F, 0.0F, -0.09F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] balckWhite4() {
        // Unlike the other balckWhite presets, the three rows differ in their third entry (-0.04,
        // -0.004, 0.04), so the three rows do not give equal values.
        float[] rMat = new float[]{
                0.45F, 0.68F, -0.04F, 0.0F, -0.09F,
                0.45F, 0.68F, -0.004F, 0.0F, -0.09F,
                0.45F, 0.68F, 0.04F, 0.0F, -0.09F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    // 冷色调滤镜
    public float[] coldStyle1() {
        // coldStyle1, coldStyle2 and coldStyle4 share the third row -0.11, 0.15, 1.05, 0, 0.17.
        // coldStyle3 uses -0.09, 0.26, 1.05, 0, 0.06 instead.
        float[] rMat = new float[]{
                0.75F, 0.4F, 0.1F, 0.0F, 0.03F,
                0.03F, 1.29F, -0.02F, 0.0F, 0.03F,
                -0.11F, 0.15F, 1.05F, 0.0F, 0.17F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] coldStyle2() {
        // Differs from coldStyle4 only in three entries: the first row's fifth entry (-0.21
        // against -0.06), and the second row's second entry (1.39 against 1.29) and fifth entry
        // (-0.06 against -0.03).
        float[] rMat = new float[]{
                1.06F, 0.2F, 0.1F, 0.0F, -0.21F,
                0.03F, 1.39F, -0.02F, 0.0F, -0.06F,
                -0.11F, 0.15F, 1.05F, 0.0F, 0.17F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] coldStyle3() {
        float[]rMat = new float[]{
                1.06F, 0.4F, 0.41F, 0.0F, -0.44F,
                0.03F, 1.39F, -0.02F, 0.0F, -0.06F,
                -0.09F, 0.26F, 1.05F, 0.0F, 0.06F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] coldStyle4() {
        float[]rMat = new float[]{
                1.06F, 0.2F, 0.1F, 0.0F, -0.06F,
                0.03F, 1.29F, -0.02F, 0.0F, -0.03F,
                -0.11F, 0.15F, 1.05F, 0.0F, 0.17F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    public float[] coldStyle5() {
        float[]rMat = new float[]{
                1.21006F, 0.18F, 0.38F, 0.0F, -0.12F,
                0.11F, 1.29F, 0.09F, 0.0F, -0.08F,
                0.03F, 0.27F, 0.92F, 0.0F, 0.12F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }

    // 清新I滤镜
    public float[] junYongStyle() {
        float[] rMat = new float[]{
                1.07F, 0.42F, 0.02F, 0.0F, 0.10F,
                -0.63F, 1.77F, 0.12F, 0.0F, 0.0F,
                -0.03F, 0.0F, 1.00F, 0.0F, 0.13F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    // 文艺II
    public float[] gleamStyle() {
        float[] rMat = new float[]{
                1.27F, -0.12F, 0.28F, 0.0F, 0.0F,
                0.02F, 1.0F, 0.05F, 0.0F, -0.1F,
                0.3F, -0.05F, 0.77F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    // 优雅III
    public float[] elegantStyle() {
        float[] rMat = new float[] {
                1.3F, 0.20F, 0.3F, 0.0F, 0.0F,
                0.33F, 0.85F, 0.08F, 0.0F, 0.05F,
                0.12F, 0.03F, 1.02F, 0.0F, 0.17F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }

    // 素描IV
    public float[] classicStyle() {
        float[] rMat = new float[]{
                0.37F, 0.23F, 0.53F, 0.0F, 0.07F,
                0.05F, 1.0F, 0.0F, 0.0F, 0.05F,
                -0.07F, 0.0F, 0.92F, 0.0F, 0.17F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    // 复古风
    public float[] retroStyle() {
        // The values are identical to retro4, so both methods return equal arrays, though each
        // call still builds a new one.
        float[] rMat = new float[]{
                1.68F, 0.31F, -0.51F, 0.0F, 0.03F,
                0.08F, 1.22F, -0.06F, 0.0F, -0.04F,
                0.31F, -0.45F, 0.87F, 0.0F, 0.13F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    // 潮流
    public float[] trendStyle() {
        float[] rMat = new float[]{
                0.67F, 0.67F, -0.02F, 0.0F, 0.05F,
                0.03F, 0.98F, 0.0F, 0.0F, 0.1F,
                0.22F, 0.15F, 0.87F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    // 优雅
    public float[] gracefulStyle() {
        float[] rMat = new float[]{
                1.17F, -0.15F, 0.25F, 0.0F, 0.05F,
                0.03F, 0.80F, 0.18F, 0.0F, 0.12F,
                0F, -0.03f, 0.95F, 0.0F, 1.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
    // 湿润
    public float[] moistStyle() {
        // The third and fourth rows follow the identity pattern, with a single 1 on the diagonal.
        // Only the first two rows depart from it, as in retro5.
        float[] rMat = new float[] {
                1.02F, -0.13F, 0.23F, 0.0F, 0.0F,
                0.12F, 1.0F, -0.05F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        return rMat;
    }
}
