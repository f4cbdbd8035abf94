/*
 * Drives the camera for the recording screen. Its lifetime follows the surface: surfaceCreated
 * opens the camera and surfaceDestroyed releases it, so setSurfaceView must come first, because
 * openCamera does nothing without a holder. Each segment unlocks the camera and hands it to a new
 * MediaRecorder; stopRecord or a failed start frees the recorder and locks the camera back for
 * preview. The public methods are synchronized around the shared camera, mediaRecorder and
 * recording state.
 */
package cn.net.normezo.media.record;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the video recording screen: preview on a SurfaceView (back or front camera, flash
 * torch) and recording of one segment at a time into an mp4 file (MediaRecorder, 640x480 when the
 * camera offers it).
 */
public class VideoRecorder implements SurfaceHolder.Callback {

    /** Told the preview size (camera pixels, landscape) once the camera is open. */
    public interface PreviewSizeListener {
        void onPreviewSizeChanged(int width, int height);
    }

    private final Context context;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private PreviewSizeListener previewSizeListener;
    private boolean frontCamera;
    private boolean flashOn;
    private boolean recording;
    private int previewWidth;
    private int previewHeight;

    public VideoRecorder(Context context) {
        this.context = context;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    public void setPreviewSizeListener(PreviewSizeListener listener) {
        this.previewSizeListener = listener;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Returns the first camera facing the wanted way, or camera 0 when none does, so a phone with
     * no front camera stays on its only camera.
     */
    private int cameraId() {
        int wanted = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    private synchronized void openCamera() {
        // Opening twice is a no-op; with no holder yet, opening waits for surfaceCreated.
        if (camera != null || holder == null) {
            return;
        }
        try {
            camera = Camera.open(cameraId());
            Camera.Parameters parameters = camera.getParameters();
            // If the camera lists no preview sizes, previewWidth/Height keep their earlier values
            // (0 at first).
            Camera.Size size = pickSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                previewWidth = size.width;
                previewHeight = size.height;
            }
            camera.setParameters(parameters);
            // Turns the landscape camera image upright for portrait display; the sizes reported
            // stay in camera (landscape) pixels.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The listener only hears of a known size, and only after the preview has started.
            if (previewSizeListener != null && previewWidth > 0) {
                previewSizeListener.onPreviewSizeChanged(previewWidth, previewHeight);
            }
        } catch (IOException e) {
            // setPreviewDisplay failed: release() stops and frees the camera; stopRecord inside it
            // does nothing, since no segment is running.
            release();
        } catch (RuntimeException e) {
            // no camera (or it is taken): nothing to preview
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    private static Camera.Size pickSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (size.width == 640 && size.height == 480) {
                return size;
            }
        }
        return sizes.get(0);
    }

    /** Starts a segment into path; false when the camera or recorder cannot start. */
    public synchronized boolean startRecord(String path) {
        // Reopens the camera if a switch or release left it closed; the holder must already be
        // set.
        openCamera();
        if (camera == null || recording) {
            return false;
        }
        try {
            // The camera has to be unlocked before MediaRecorder.setCamera so the recorder can use
            // it; releaseRecorder locks it again. The calls below follow MediaRecorder's required
            // order: sources, output format, encoders and settings, output file, then prepare and
            // start.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (previewWidth > 0) {
                // The segment is recorded at the preview size (640x480 when offered); with no
                // known size the recorder keeps its default.
                mediaRecorder.setVideoSize(previewWidth, previewHeight);
            }
            // 1048576 bits per second.
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            // Matches the portrait display: 90 degrees for the back camera and 270 for the front
            // one.
            mediaRecorder.setOrientationHint(frontCamera ? 270 : 90);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setPreviewDisplay(holder.getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            return true;
        } catch (IOException e) {
            // Any failure frees the half-built recorder and locks the camera back, so the preview
            // keeps running and recording stays false.
            releaseRecorder();
            return false;
        } catch (RuntimeException e) {
            releaseRecorder();
            return false;
        }
    }

    /** Ends the running segment (its file is then complete). */
    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped too early: the segment has no data
        }
        recording = false;
        // The recorder is freed after every segment, so each startRecord builds a new one.
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset before release clears the recorder's state; the null marks that no recorder is
            // held.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                // already locked
            }
        }
    }

    public synchronized void setFlashOn(boolean on) {
        // The flag is kept even with no camera or an unsupported mode, but only an open camera
        // gets the setting; openCamera doesn't set a flash mode.
        flashOn = on;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    /** Switches between the front and back camera (not while recording). */
    public synchronized void setFrontCamera(boolean front) {
        // A switch is refused while recording, so the release() below never ends a running
        // segment.
        if (recording || front == frontCamera) {
            return;
        }
        frontCamera = front;
        // The newly opened camera starts without the torch, so the flag is cleared to match.
        flashOn = false;
        release();
        openCamera();
    }

    /** Frees the camera (the preview restarts when the surface comes back). */
    public synchronized void release() {
        // stopRecord runs first, so the recorder hands the camera back before the camera is
        // stopped and freed.
        stopRecord();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        openCamera();
    }

    /**
     * The preview size is chosen in openCamera and doesn't follow the surface size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        release();
    }
}
