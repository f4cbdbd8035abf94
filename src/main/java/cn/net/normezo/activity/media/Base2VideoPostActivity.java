/*
 * Abstract base for video post screens. onCreate reads postId (default -1) and postType from the
 * intent, and while resumed the screen is held bright by a wake lock and accelerometer readings
 * arrive. After armRotationLock or armRotationCheck, the sensor listener waits for a large swing
 * on the axis that changes with rotation, then for the other axis to settle, before handing
 * orientation back to the system with SCREEN_ORIENTATION_UNSPECIFIED. landscape, kept by
 * onConfigurationChanged, picks which axis is watched.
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

import cn.net.normezo.base.BaseActivity;

public abstract class Base2VideoPostActivity extends BaseActivity {
    protected int postId;
    protected String postType;
    private SensorManager sensorManager;
    private float lastX;
    private float lastY;
    protected final String wakeLockTag = "walk_lock_tag";
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private boolean landscape = false;
    private boolean rotationArmed = false;
    private boolean rotationPending = false;
    private Sensor accelerometer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getIntent().getIntExtra("postId", -1);
        postType = getIntent().getStringExtra("postType");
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
        // Not reference counted, so the one release in onPause undoes the acquire from onResume
        // however often it ran.
        wakeLock.setReferenceCounted(false);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current resources configuration; orientations other than landscape and
        // portrait leave landscape unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
        }
    }

    private void onLandscape() {
        landscape = true;
    }

    private void onPortrait() {
        landscape = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // The listener is registered on each resume and unregistered on each pause.
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        sensorManager.unregisterListener(sensorListener);
    }

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // The integer cast truncates, so curX <= 3 accepts any |x| below 4.0, such as 3.9.
            int curX = (int) Math.abs(x);
            int curY = (int) Math.abs(y);
            if (landscape) {
                if (rotationArmed) {
                    // Example: armed in landscape with lastY 0.5, a reading of y 9.0 differs by
                    // 8.5 and sets rotationPending. A later reading with |x| under 4 then unlocks
                    // orientation and disarms.
                    if (Math.abs(y - lastY) >= 8.0f) {
                        rotationPending = true;
                    } else if (rotationPending && curX <= 3) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        rotationArmed = false;
                        rotationPending = false;
                    }
                } else {
                    // While disarmed, the baseline follows every reading, so arming compares
                    // against the last reading taken before it.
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

    /**
     * Both arm methods do the same thing: arm the check and clear any pending swing.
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
