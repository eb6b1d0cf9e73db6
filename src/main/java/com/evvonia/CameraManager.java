/*
 * Opens an Android camera preview at a size the device supports and passes each NV21 preview frame
 * to the VideoEncoder chosen by the VideoConfig. When there is no camera, or the camera fails to
 * open, it instead sends the encoder a fixed placeholder image, converted to NV21 once and
 * replayed on a timer. One shared instance keeps the open camera, the chosen camera id, the
 * surface holder and the config between calls. startCameraPreview(holder, config, context) must
 * therefore run before switchCamera, and stopPreview releases the camera, the timer and the
 * encoder together.
 */
package com.evvonia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import cn.evvonia.sip.R;

import com.evvonia.codec.VideoEncoder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理摄像头、打开预览和关闭预览
 */
public class CameraManager {

    /**
     * Volatile so that the double-checked lock in getInstance never hands out an instance that is
     * only partly built.
     */
    private static volatile CameraManager mInstance;
    private Camera mCamera;
    /**
     * -1 means no camera has been chosen yet; stopPreview leaves this value as it is, so a later
     * start reopens the camera last used or switched to.
     */
    private int currentCameraId = -1;
    private SurfaceHolder mHolder;
    private VideoConfig videoConfig;
    /**
     * Non-null only while placeholder frames are being sent; stopPreview cancels it and clears it.
     */
    private Timer sendCameraErrorVideoTimer;
    private Resources resources;

    private CameraManager() {

    }

    static CameraManager getInstance() {

        if (mInstance == null) {

            // Only the first callers contend for the lock; once the instance is set, the outer
            // check returns it without locking.
            synchronized (CameraManager.class) {
                if (mInstance == null) {
                    mInstance = new CameraManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Stores the holder, the config and the resources first, because both the private start and
     * the placeholder path read them. With no camera device the placeholder stream is used;
     * otherwise the back-facing camera is the default on first use.
     */
    void startCameraPreview(SurfaceHolder holder, VideoConfig videoConfig, Context context) {
        this.mHolder = holder;
        this.videoConfig = videoConfig;
        resources = context.getResources();
        if (Camera.getNumberOfCameras() <= 0) {

            SipManager.loge("no camera device");
            VideoEncoder.getInstance(videoConfig.getEncoderType()).start(videoConfig);
            sendCameraErrorVideo();
        } else {
            if (currentCameraId == -1) {
                currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            startCameraPreview();
        }
        VideoEncoder.getInstance(videoConfig.getEncoderType()).start(videoConfig);
    }

    //开始内部的预览功能
    private void startCameraPreview() {
        try {
            mCamera = Camera.open(currentCameraId);
        } catch (Exception e) {
            SipManager.loge("startCameraPreview error and the camera id is " + currentCameraId);
            sendCameraErrorVideo();
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Picks the preview size: an exact match for the configured size, else 1280x720, else the
        // first size listed. For example, a 1920x1080 request on a camera that lacks it but lists
        // 1280x720 becomes 1280x720. The chosen size is written back into videoConfig, so the
        // encoder and the placeholder use the same dimensions.
        List<Camera.Size> supportList = parameters.getSupportedPreviewSizes();
        int i = 0;
        for (; i < supportList.size(); i++) {
            if (supportList.get(i).width == videoConfig.getWidth()
                    && supportList.get(i).height == videoConfig.getHeight()) {
                break;
            }
        }
        if (i >= supportList.size()) {
            for (i = 0; i < supportList.size(); i++) {
                if (supportList.get(i).width == 1280
                        && supportList.get(i).height == 720) {
                    videoConfig.setWidth(1280);
                    videoConfig.setHeight(720);
                    break;
                }
            }
            if (i >= supportList.size()) {
                videoConfig.setWidth(supportList.get(0).width);
                videoConfig.setHeight(supportList.get(0).height);
            }
        }
        parameters.setPreviewSize(videoConfig.getWidth(), videoConfig.getHeight());
        // The camera API takes frame rates scaled by 1000, so an encode rate of 25 fixes the range
        // at 25000 to 25000.
        parameters.setPreviewFpsRange(videoConfig.getEncodeFrameRate() * 1000,
                videoConfig.getEncodeFrameRate() * 1000);
        mCamera.setParameters(parameters);

        // A failure to attach the surface is only logged, and the preview is still started.
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (Exception ex) {
            SipManager.loge("CameraManager start camera error", ex);
        }

        mCamera.startPreview();

        VideoEncoder.getInstance(videoConfig.getEncoderType()).start(videoConfig);

        SipManager.logd("CameraManager startPreview width = " + videoConfig.getWidth() + "  height = " + videoConfig.getHeight());

        // Each NV21 frame is handed to the encoder as it arrives.
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                VideoEncoder.getInstance(videoConfig.getEncoderType()).encode(data);
            }
        });
    }

    //切换摄像头
    void switchCamera() {

        // Without a holder no preview was ever started, so there is nothing to switch.
        if (mHolder == null) {

            SipManager.loge("CameraManager switch camera error");
            return;
        }

        //先停止预览和关闭摄像头
        stopPreview();

        // Camera ids cycle upward and wrap back to CAMERA_FACING_BACK (0); with two cameras, 0
        // goes to 1 and 1 goes back to 0.
        currentCameraId++;
        if (currentCameraId >= Camera.getNumberOfCameras()) {

            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        startCameraPreview();
        // A camera that did not open leaves the placeholder frames to the encoder that
        // stopPreview stopped.
        if (mCamera == null) {
            VideoEncoder.getInstance(videoConfig.getEncoderType()).start(videoConfig);
        }
    }

    //停止预览和关闭摄像头
    void stopPreview() {
        SipManager.logd("CameraManager stopPreview and release camera");
        // The timer, the preview callback and the camera are torn down before the encoder stops.
        // The callback is cleared before release so that no frame reaches the encoder afterwards.
        if (sendCameraErrorVideoTimer != null) {
            sendCameraErrorVideoTimer.cancel();
            sendCameraErrorVideoTimer.purge();
            sendCameraErrorVideoTimer = null;
        }
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // videoConfig is null only if startCameraPreview never ran.
        if (videoConfig != null) {
            VideoEncoder.getInstance(videoConfig.getEncoderType()).stop();
        }
    }

    /**
     * Decodes the placeholder drawable at its raw size with inScaled off, stretches it to the
     * configured width and height, and converts it to NV21 once. After 2 s it re-encodes the same
     * bytes every 50 ms, about 20 frames per second.
     */
    private void sendCameraErrorVideo() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources,
                R.drawable.camera_error, options);
        float scaleWidth = ((float) videoConfig.getWidth() / bitmap
                .getWidth());
        float scaleHeight = ((float) videoConfig.getHeight() / bitmap
                .getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        final byte[] cameraErrorBytes = getNV21(videoConfig.getWidth(), videoConfig.getHeight(),
                bitmap);
        sendCameraErrorVideoTimer = new Timer();
        sendCameraErrorVideoTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                VideoEncoder.getInstance(videoConfig.getEncoderType()).encode(cameraErrorBytes);
            }
        }, 2000, 50);
    }

    /**
     * The buffer holds width*height luma bytes plus half that again for interleaved chroma, so
     * 1280x720 gives 1382400 bytes. The bitmap is recycled once its pixels have been copied out.
     */
    private byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
        scaled.recycle();
        return yuv;
    }

    /**
     * Uses a fixed-point BT.601 conversion: white (255,255,255) gives Y = ((220*255+128)>>8)+16 =
     * 235 and U = V = 128.
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        // Chroma starts right after the luma plane.
        int uvIndex = frameSize, index = 0;
        int a, R, G, B, Y, U, V;

        for (int j = 0; j < height; j++) {

            for (int i = 0; i < width; i++) {

                a = (argb[index] & 0xff000000) >> 24;
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Writes one V,U pair per 2x2 block, only on even rows and at even pixel indexes,
                // with V first as NV21 orders it.
                if (j % 2 == 0 && index % 2 == 0) {

                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index++;
            }
        }
    }
}
