/*
 * takePicture finds the first front-facing camera and opens it with an offscreen SurfaceTexture as
 * its preview target. It then requests a JPEG asynchronously, and the callback writes the encoded
 * bytes. From opening until release, the camera belongs to takePicture. Release happens either in
 * the picture callback or on the failure path, never both.
 */
package ra;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import util.BytesDecryptor;

/**
 * Takes one picture with the front camera, without a preview on screen, and stores the JPEG
 * encoded by BytesDecryptor as a new .bin file in the folder it is given (IntruderPhotos lists
 * them). Without a front camera, or when the camera can't be opened, nothing is stored.
 */
public class IntruderCamera {

    /**
     * The folder the .bin files go to. The callback creates it on each write if it doesn't exist
     * yet.
     */
    private final String directory;

    public IntruderCamera(Context context, String directory) {
        this.directory = directory;
    }

    public void takePicture() {
        // This is -1 when no camera faces front.
        int cameraId = frontCameraId();
        if (cameraId < 0) {
            return;
        }
        final Camera camera;
        try {
            camera = Camera.open(cameraId);
            // takePicture needs a running preview, and a preview needs a target. An offscreen
            // texture gives it one while nothing appears on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            Log.w("IntruderCamera", "camera unavailable", e);
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] jpeg, Camera taken) {
                    FileUtils.createOrExistsDir(directory);
                    // The name is the current time in milliseconds, so a later shot gets a larger
                    // number than an earlier one.
                    FileIOUtils.writeFileFromBytesByStream(directory + "/" + System.currentTimeMillis() + ".bin",
                            BytesDecryptor.encrypt(jpeg));
                    // The camera is released here rather than after takePicture returns, because
                    // this callback runs later and still uses it.
                    camera.release();
                }
            });
        } catch (RuntimeException e) {
            Log.w("IntruderCamera", "picture failed", e);
            // takePicture threw, so no callback will come to release the camera.
            camera.release();
        }
    }

    /**
     * Scans camera ids upward from 0 and returns the first front-facing one. A single CameraInfo
     * is reused for each query.
     */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }
}
