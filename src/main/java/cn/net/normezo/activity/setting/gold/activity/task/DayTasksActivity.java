/*
 * Runs a daily sign-in screen. On creation it asks the gold model for today's state, and the
 * success callback stores signedIn and currentDay before redrawing the texts, day image and bottom
 * bars from them. Tapping the first bottom bar posts a sign-in. Its success callback starts a
 * frame animation and a handler tick loop; after ten ticks the loop swaps the day images and
 * starts a chain of tween animations through StepAnimationListener. The last step of that chain
 * marks the day on the sign-in view, shows the second bar and, on day index 4, swaps in the gold
 * layout.
 */
package cn.net.normezo.activity.setting.gold.activity.task;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.gold.GetSingInDayCallBack;
import cn.net.normezo.notificationframe.callback.gold.PostSignInCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.ViewSingInDay;
import cn.net.normezo.util.AnimUtil;
import cn.net.normezo.util.ToastUtil;

public class DayTasksActivity extends BaseActivity implements GetSingInDayCallBack, PostSignInCallBack {
    private ViewSingInDay signInDayView;
    private LinearLayout bottomLayoutOne, bottomLayoutTwo;
    private ImageView actionImage, dayImage, dayImageNext, waterSplash, beeImage, kettleImage;
    private TextView addScoreDesc, subDesc, signDesc, taskDesc, actionDesc;
    /**
     * Zero-based day index into dayDrawables and getScore. Index 4 is the last day and takes the
     * bee and gold path; refreshView also accepts 5 and shows the last image for it.
     */
    private int currentDay;
    private boolean signedIn;
    private LinearLayout dayTasksLayout;
    private RelativeLayout goldLayout;
    private ImageView goldImage;
    private AnimationDrawable frameAnimation;

    /**
     * Indexed by currentDay. The handler wraps from index 4 back to 0 when it shows the next day's
     * image.
     */
    private int[] dayDrawables = {R.drawable.ic_noe, R.drawable.ic_tow, R.drawable.ic_three, R.drawable.ic_four, R.drawable.ic_five};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daytask);
        initViews();
        // Only the request is sent here. The views keep their layout state until onGetSingInDaySuc
        // or onGetSingInDayFail arrives.
        AppModel.INSTANCE.goldModel().getSignInDay();
    }

    public void initViews() {
        taskDesc = (TextView) findViewById(R.id.tv_day_tasks_desc);
        signInDayView = (ViewSingInDay) findViewById(R.id.view_sing_in);
        bottomLayoutOne = (LinearLayout) findViewById(R.id.ll_bottom_1);
        bottomLayoutTwo = (LinearLayout) findViewById(R.id.ll_bottom_2);
        actionImage = (ImageView) findViewById(R.id.iv_action_img);
        dayImage = (ImageView) findViewById(R.id.iv_day_img);
        dayImageNext = (ImageView) findViewById(R.id.iv_day_img_2);
        waterSplash = (ImageView) findViewById(R.id.iv_water_splash);
        beeImage = (ImageView) findViewById(R.id.iv_bee);
        goldImage = (ImageView) findViewById(R.id.iv_gold);
        addScoreDesc = (TextView) findViewById(R.id.tv_add_score_desc);
        subDesc = (TextView) findViewById(R.id.tv_day_tasks_sub_desc);
        signDesc = (TextView) findViewById(R.id.tv_day_tasks_sign_desc);
        kettleImage = (ImageView) findViewById(R.id.iv_show_kettle);
        actionDesc = (TextView) findViewById(R.id.iv_action_desc);
        goldLayout = (RelativeLayout) findViewById(R.id.rl_gold);
        dayTasksLayout = (LinearLayout) findViewById(R.id.ll_day_tasks);
        dayTasksLayout.setBackgroundResource(R.drawable.ic_daytask_bj);

        findViewById(R.id.rl_day_tasks_back).setOnClickListener(clickListener);
        findViewById(R.id.tv_my_huafen).setOnClickListener(clickListener);
        // The first bottom bar is not wired here. It gets the listener only after the queried
        // state shows the user has not signed in.
        goldLayout.setOnClickListener(clickListener);
    }

    /**
     * Points for signing in on day index i. Days 0 to 3 give (i + 1) * 5 + 5, so 10, 15, 20 and
     * 25; day 4 gives a flat 60.
     */
    public int getScore(int i) {
        if (i == 4) {
            return 60;
        }
        return (i + 1) * 5 + 5;
    }

    /**
     * 显示签到情况
     *
     * @param day 已签到动态，或未签到动态
     */
    public void showPostDay(int day) {
        // Any value other than 5 shows the formatted count of signed days. onPostSignInSuc passes
        // 5 on the last day, which switches to the finished-cycle texts and leaves signDesc
        // untouched.
        if (day != 5) {
            String stringFormat = String.format(getString(R.string.coin_post_day), String.valueOf(day));
            signDesc.setVisibility(View.VISIBLE);
            signDesc.setText(Html.fromHtml(stringFormat));
            taskDesc.setText(Html.fromHtml(getString(R.string.tv_postday)));
            subDesc.setText(getString(R.string.coin_tv_2));
        } else {
            taskDesc.setText(Html.fromHtml(getString(R.string.geticon)));
            subDesc.setText(getString(R.string.coin_tomorrow_str));
        }
    }

    /** 获取签到情况的回调 */
    @Override
    public void onGetSingInDaySuc(boolean signedIn, int currentDay) {
        // Both fields must be set before updateSignIn, because refreshView reads them to choose
        // texts, images and bars.
        this.signedIn = signedIn;
        this.currentDay = currentDay;

        updateSignIn();
    }

    private void updateSignIn() {
        refreshView();
        // A signed-in user loses the sign-in bar. Otherwise the listener is attached, which
        // refreshView has also just done.
        if (signedIn) {
            bottomLayoutOne.setVisibility(View.GONE);
        } else {
            bottomLayoutOne.setOnClickListener(clickListener);

        }
    }

    @Override
    public void onGetSingInDayFail(int code) {
        ToastUtil.show(getApplicationContext(), getString(R.string.query_fail));
    }

    /** 签到成功的回调 */
    @Override
    public void onPostSignInSuc() {
        // Days 0 to 3 lock the bar and play the watering animation. Day 4 plays the bee animation
        // and switches to the finished texts at once. Both paths start the tick loop after 1000
        // ms.
        if (currentDay < 4) {
            bottomLayoutOne.setClickable(false);
            AnimUtil.animateButton(getApplicationContext(), bottomLayoutOne);
            // 显示浇水动画
            kettleImage.setVisibility(View.VISIBLE);
            // The animation is stored so the tenth tick can stop it. On the bee path the field
            // holds the bee animation instead.
            frameAnimation = AnimUtil.startFrameAnimation(kettleImage, R.drawable.frame_watering);
            frameHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            beeImage.setVisibility(View.VISIBLE);
            frameAnimation = AnimUtil.startFrameAnimation(beeImage, R.drawable.frame_bee);
            showPostDay(5);
            frameHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onPostSignInFail(int code) {

    }

    /**
     * Each step starts the next tween with a new listener that carries the next step number, so
     * the chain runs 0 then 1. Step 10 first fades the bee and then runs step 0.
     */
    class StepAnimationListener implements Animation.AnimationListener {
        private int step;

        public StepAnimationListener(int step) {
            this.step = step;
        }

        @Override
        public void onAnimationEnd(Animation anim) {
            if (step == 0) {
                // Example: currentDay 2 shows "+20花分".
                addScoreDesc.setText("+" + getScore(currentDay) + "花分");
                addScoreDesc.setVisibility(TextView.VISIBLE);
                AnimUtil.startAnimationWithListener(DayTasksActivity.this, addScoreDesc, R.anim.tween_set_alipha_zreo, new StepAnimationListener(1));
            } else if (step == 10) {
                beeImage.setVisibility(View.GONE);
                AnimUtil.startAnimationWithListener(DayTasksActivity.this, beeImage, R.anim.tween_alpha_one_zero, new StepAnimationListener(0));
            } else {
                // Any step other than 0 or 10 ends the chain. It fades the score out, then either
                // hides the sign-in bar or, on day 4, replaces the task layout with the gold
                // layout. It then marks the day and shows the next count.
                AnimUtil.startAnimation(DayTasksActivity.this, addScoreDesc, R.anim.tween_alpha_one_zero);
                addScoreDesc.setVisibility(TextView.GONE);
                if (currentDay != 4) {
                    bottomLayoutOne.setVisibility(View.GONE);
                } else {
                    dayTasksLayout.setVisibility(View.GONE);
                    goldLayout.setVisibility(View.VISIBLE);
                    frameAnimation = AnimUtil.startFrameAnimation(goldImage, R.drawable.frame_gold);
                }
                signInDayView.setSingInDay(currentDay, 1);
                bottomLayoutTwo.setVisibility(View.VISIBLE);
                // currentDay + 1 is the number of days signed now. For day 4 this is 5, which
                // selects the finished-cycle text.
                showPostDay(currentDay + 1);
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }
    }

    /**
     * Counts ticks for one animation run. It is reset on the tenth tick so a later run starts from
     * zero.
     */
    private int frameCount = 0;
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                frameCount++;
                // The first tick comes 1000 ms after the sign-in succeeds and each later tick 100
                // ms after the one before, so tick 10 lands at about 1900 ms.
                if (frameCount == 10) {
                    kettleImage.setVisibility(View.GONE);
                    frameAnimation.stop();

                    AnimUtil.startAnimation(DayTasksActivity.this, dayImage, R.anim.tween_alpha_one_zero);
                    dayImage.setVisibility(View.GONE);

                    if (currentDay != 4) {
                        // For days 0 to 3 the incoming image is the next day's drawable. Day 4
                        // wraps to index 0.
                        ImageLoaderUtil.displayDrawable(dayDrawables[currentDay + 1], dayImageNext);
                        ImageLoaderUtil.displayDrawable(dayDrawables[currentDay], dayImage);
                    } else {
                        ImageLoaderUtil.displayDrawable(dayDrawables[0], dayImageNext);
                        ImageLoaderUtil.displayDrawable(dayDrawables[currentDay], dayImage);
                    }
                    AnimUtil.startAnimationWithListener(DayTasksActivity.this, dayImageNext, R.anim.tween_alpha_zero_one, new StepAnimationListener(0));
                    dayImageNext.setVisibility(View.VISIBLE);
                    waterSplash.setVisibility(View.GONE);
                    frameCount = 0;
                    return;
                }
                // The splash shows only on ticks 1 and 9.
                if (frameCount == 1 || frameCount == 9) {
                    waterSplash.setVisibility(View.VISIBLE);
                } else {
                    waterSplash.setVisibility(View.GONE);
                }
                frameHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /** 界面按钮点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_bottom_1) {
                AppModel.INSTANCE.goldModel().postSignIn();
            } else if (id == R.id.tv_my_huafen) {
                Navigator.startMyHuafen(DayTasksActivity.this);
            } else if (id == R.id.rl_day_tasks_back) {
                finish();
            } else if (id == R.id.rl_gold) {
                goldLayout.setVisibility(View.GONE);
                dayTasksLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Redraws from the stored state. A signed-in user sees the day count and the second bar.
     * Others see the first bar, labelled as watering or, on day 4, as nectar, with getScore's
     * points.
     */
    public void refreshView() {
        signDesc.setVisibility(View.VISIBLE);
        signInDayView.initTaskDay(signedIn, currentDay);
        if (signedIn) {
            showPostDay(currentDay);
            bottomLayoutTwo.setVisibility(View.VISIBLE);
        } else {
            bottomLayoutOne.setOnClickListener(clickListener);
            showPostDay(currentDay);
            if (currentDay == 4) {
                actionImage.setImageResource(R.drawable.ic_daytask_nectar);
                actionDesc.setText("采蜜 +" + getScore(currentDay) + "花分");
            } else {
                actionImage.setImageResource(R.drawable.ic_showwater);
                actionDesc.setText("淋花 +" + getScore(currentDay) + "花分");
            }
        }
        // Index 5 would be past the end of the five-entry array, so it shows index 4, the last
        // day's image.
        if (currentDay == 5) {
            dayImage.setImageResource(dayDrawables[currentDay - 1]);
        } else {
            dayImage.setImageResource(dayDrawables[currentDay]);
        }
    }
}
