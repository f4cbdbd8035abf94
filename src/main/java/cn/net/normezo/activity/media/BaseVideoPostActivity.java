/*
 * Abstract base for video post screens that hold the screen bright while resumed, watch the
 * accelerometer to hand orientation back to the system after a subclass arms a rotation check, and
 * page a list through a footer view. onCreate reads postId (default -1) from the intent.
 * Orientation changes update landscape and tell the title fragment, so initTitleFragment must run
 * first. The scroll listener marks a pending load near the end of the list and, once scrolling
 * stops, calls onReachBottom, which calls the empty onLoadMore hook. Footer taps route to the
 * onReload and onLoadMoreClick hooks, which subclasses override.
 */
package cn.net.normezo.activity.media;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.frag.view.FooterView;
import cn.net.normezo.activity.post.base.title.PostTitleFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;

public abstract class BaseVideoPostActivity extends BaseActivity {
    /**
     * While true, the scroll listener neither marks nor fires a load.
     */
    protected boolean busy;
    protected int postId;
    private PostTitleFragment titleFragment;
    private SensorManager sensorManager;
    private float lastX;
    private float lastY;
    protected final String wakeLockTag = "walk_lock_tag";
    protected int mode = 1;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private boolean landscape = false;
    protected ListView listView;
    protected FooterView panel;

    private boolean rotationArmed = false;
    private boolean rotationPending = false;
    protected ImeAwareRelativeLayout inputLayout;
    private Sensor accelerometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getIntent().getIntExtra("postId", -1);
        initWakeLock();
        initSensor();
    }

    private void initSensor() {
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    protected void initWakeLock() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, wakeLockTag);
        // Counting is off, so one release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);
    }

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            int curX = (int) Math.abs(x);
            int curY = (int) Math.abs(y);
            if (landscape) {
                if (rotationArmed) {
                    // Example: armed in landscape with lastY 0.5, a reading of y 9.0 is a swing of
                    // 8.5 and sets rotationPending. A later reading with (int)|x| <= 3, that is
                    // |x| under 4.0, unlocks orientation and disarms.
                    if (Math.abs(y - lastY) >= 8.0f) {
                        rotationPending = true;
                    } else if (rotationPending && curX <= 3) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        rotationArmed = false;
                        rotationPending = false;
                    }
                } else {
                    // While unarmed, the baseline tracks every reading, so the swing is measured
                    // from the last reading before arming.
                    lastX = x;
                    lastY = y;
                }
            } else {
                if (rotationArmed) {
                    if (Math.abs(x - lastX) >= 8.0f) {
                        rotationPending = true;
                    } else if (rotationPending && curY <= 3) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        rotationArmed = false;
                        rotationPending = false;
                    }

                } else {
                    lastX = x;
                    lastY = y;

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the current resources configuration; other orientations change nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
        }
    }

    private void onLandscape() {
        landscape = true;
        // Requires initTitleFragment to have run, since that is the only place titleFragment is
        // set.
        titleFragment.enterLandscape();
    }

    private void onPortrait() {
        landscape = false;
        titleFragment.enterPortrait();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // The listener is registered on each resume and unregistered in onPause.
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        sensorManager.unregisterListener(sensorListener);
    }

    //捕捉用户刷新动作
    protected void initList() {
        // panel is created here and is the same footer later used as loadMoreView.
        panel = new FooterView(getApplicationContext());
        panel.setListener(new FooterView.FooterViewListener() {
            @Override
            public void onLoadFirstPage() {
                loadFirstPage();
            }

            @Override
            public void onLoadNextPage() {
                loadNextPage();
            }
        });

    }

    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        boolean pendingLoad = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!busy) {
                // scrollState 0 is SCROLL_STATE_IDLE, so the load fires only after a drag or fling
                // has stopped, and at most once per marked end.
                if (pendingLoad && scrollState == 0) {
                    onReachBottom();
                    // onReachBottom checks isLastPage again; here it only decides whether the
                    // footer shows its loading state.
                    if (!isLastPage) {
                        panel.showLoading();
                    }
                    pendingLoad = false;

                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!busy) {
                // lastVisableItem is one past the last visible position. Example: first 10, 9
                // visible and 20 items gives 19 + 1 == 20, so the mark is set when only the final
                // item is still out of view.
                int lastVisableItem = firstVisibleItem + visibleItemCount;
                if (lastVisableItem + 1 == totalItemCount && totalItemCount > 0) {
                    // Scrolling away never clears the mark; only the idle handler does, so a later
                    // stop anywhere still fires the load.
                    pendingLoad = true;
                }
            }
        }
    };

    /** The list was scrolled to its end: the next page, unless the last one is shown. */
    public void onReachBottom() {
        if (!isLastPage) {
            onLoadMore();
        }
    }

    /**
     * Footer callback from initList: reloads the first page through the onReload hook.
     */
    public void loadFirstPage() {
        onReload();
    }

    /**
     * Footer callback from initList: loads the next page through onLoadMoreClick.
     */
    public void loadNextPage() {
        onLoadMoreClick();
    }

    // Paging under the pure video page's names: the page of replies shown, whether it is the
    // last, and the list's footer (panel) as loadMoreView.
    protected int currentPage;
    protected boolean isLastPage;
    protected FooterView loadMoreView;

    /** The list's footer, which the scroll listener drives. */
    protected void initBaseViews() {
        initList();
    }

    /** The footer as loadMoreView: a tap loads the next page (onLoadMoreClick), a failed load again (onReload). */
    protected void initLoadMoreView() {
        // Uses panel, so initList or initBaseViews must run first; afterwards loadMoreView and
        // panel are the same object.
        loadMoreView = panel;
        panel.setListener(new FooterView.FooterViewListener() {
            @Override
            public void onLoadMore() {
                onLoadMoreClick();
            }

            @Override
            public void onRetry() {
                onReload();
            }
        });
    }

    /**
     * Empty hooks; subclasses override them to request data.
     */
    public void onLoadMore() {
    }

    public void onReload() {
    }

    public void onLoadMoreClick() {
    }

    public void initTitleFragment() {
        titleFragment = new PostTitleFragment();
        // Adds the title fragment into the post_title_frt container; onLandscape and onPortrait
        // call into it.
        addFragment(titleFragment, R.id.post_title_frt);
    }

    /**
     * Identical to armRotationCheck: arms the sensor check and clears any pending swing.
     */
    public void armRotationLock() {
        rotationArmed = true;
        rotationPending = false;
    }

    public void armRotationCheck() {
        rotationArmed = true;
        rotationPending = false;
    }
}
