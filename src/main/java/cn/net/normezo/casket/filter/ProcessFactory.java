/*
 * Maps a numeric type code to a lazily created ImageProcess and returns that same instance for the
 * code on every later call. Each of the twelve codes from 1002101 to 1002112 has its own field,
 * filled on first request and kept for the life of the enum constant. Callers such as FilterUtils
 * cast the result to a concrete class, so each code must keep its class. Any other code returns
 * null.
 */
package cn.net.normezo.casket.filter;

import cn.net.normezo.casket.filter.process.BilateralProcess;
import cn.net.normezo.casket.filter.process.BrightnessProcess;
import cn.net.normezo.casket.filter.process.ContrastProcess;
import cn.net.normezo.casket.filter.process.GradientProcess;
import cn.net.normezo.casket.filter.process.HalfToneProcess;
import cn.net.normezo.casket.filter.process.HslProcess;
import cn.net.normezo.casket.filter.process.HvGaussianProcess;
import cn.net.normezo.casket.filter.process.MeanShiftProcess;
import cn.net.normezo.casket.filter.process.MotionProcess;
import cn.net.normezo.casket.filter.process.SaturationProcess;
import cn.net.normezo.casket.filter.process.SepiaToneProcess;
import cn.net.normezo.casket.filter.process.SpotLightProcess;

/**
 * Description: 图像处理工厂类
 */
public enum ProcessFactory {
    /**
     * Single enum constant, so the cached process fields below are shared by every caller.
     */
    INSTANCE;

    /**
     * One cache slot per type code, null until that code is first requested.
     */
    private BilateralProcess bilateralProcess;
    private SepiaToneProcess sepiaToneProcess;
    private GradientProcess gradientProcess;
    private HalfToneProcess halfToneProcess;
    private HslProcess hslProcess;
    private HvGaussianProcess hvGaussianProcess;
    private SpotLightProcess spotLightProcess;
    private MotionProcess motionProcess;
    private MeanShiftProcess meanShiftProcess;
    private SaturationProcess saturationProcess;
    private BrightnessProcess brightnessProcess;
    private ContrastProcess contrastProcess;

    /**
     * Instances are reused, so state that one caller sets on a returned process is seen by the
     * next caller. Nothing here resets it.
     */
    public ImageProcess getProcessByType(int type) {
        // Stays null when no case matches, and that null is what an unknown code returns.
        ImageProcess imageProcess = null;
        switch (type) {
            // 清楚磨皮
            case 1002101:
                // Constructed only on the first request for this code. Later requests skip
                // construction and return the stored instance, and every case below follows the
                // same pattern.
                if(bilateralProcess == null) {
                    bilateralProcess = new BilateralProcess();
                }
                imageProcess = bilateralProcess;
                break;
            // 怀旧效果
            case 1002102:
                if(sepiaToneProcess == null) {
                    sepiaToneProcess = new SepiaToneProcess();
                }
                imageProcess = sepiaToneProcess;
                break;
            // 渐变效果
            case 1002103:
                if(gradientProcess == null) {
                    gradientProcess = new GradientProcess();
                }
                imageProcess = gradientProcess;
                break;
            // 半色调
           case 1002104:
               if(halfToneProcess == null) {
                   halfToneProcess = new HalfToneProcess();
               }
               imageProcess = halfToneProcess;
               break;
            // 色彩校正
           case 1002105:
               if(hslProcess == null) {
                   hslProcess = new HslProcess();
               }
               imageProcess = hslProcess;
               break;
            // 高斯效果
           case 1002106:
               if(hvGaussianProcess == null) {
                   hvGaussianProcess = new HvGaussianProcess();
               }
               imageProcess = hvGaussianProcess;
               break;
            // 聚光灯
           case 1002107:
               if(spotLightProcess == null) {
                   spotLightProcess = new SpotLightProcess();
               }
               imageProcess = spotLightProcess;
               break;
            // 拖影效果
           case 1002108:
               if(motionProcess == null) {
                   motionProcess = new MotionProcess();
               }
               imageProcess = motionProcess;
               break;
            // 梦幻效果
           case 1002109:
               if(meanShiftProcess == null) {
                   meanShiftProcess = new MeanShiftProcess();
               }
               imageProcess = meanShiftProcess;
               break;
            // 饱和度
           case 1002110:
               if(saturationProcess == null) {
                   saturationProcess = new SaturationProcess();
               }
               imageProcess = saturationProcess;
               break;
            // 亮度
           case 1002111:
               if(brightnessProcess == null) {
                   brightnessProcess = new BrightnessProcess();
               }
               imageProcess = brightnessProcess;
               break;
            // 对比度
           case 1002112:
               if(contrastProcess == null) {
                   contrastProcess = new ContrastProcess();
               }
               imageProcess = contrastProcess;
               break;
        }
        return imageProcess;
    }
}
