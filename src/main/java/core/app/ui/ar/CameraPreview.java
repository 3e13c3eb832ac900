/*
 * The owner sets camera and supportedPreviewSizes. onMeasure picks previewSize from them, and the
 * surface callbacks attach the camera to the holder, apply that size, and start or stop the
 * preview. The public fields are the only link between owner and view, so camera has to be set
 * before the surface is created for surfaceCreated to attach anything.
 */
package core.app.ui.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the preview of the camera its owner hands over (old Camera API). The owner opens and
 * releases the camera and sets camera to null before releasing it. The preview size is the
 * supported size whose aspect ratio is nearest the view's.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera camera;
    public List<Camera.Size> supportedPreviewSizes;
    public Camera.Size previewSize;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (supportedPreviewSizes != null && width > 0 && height > 0) {
            // Camera sizes are landscape, so the view's ratio is taken long side over short side.
            double target = (double) Math.max(width, height) / Math.min(width, height);
            // Reset on every measure, so a new view size picks again; an empty list leaves it
            // null, and surfaceChanged then keeps the camera's own size.
            previewSize = null;
            for (Camera.Size size : supportedPreviewSizes) {
                // A 1080×1920 view gives a target of 1920/1080 ≈ 1.78. Of 640×480 (1.33) and
                // 1280×720 (1.78), 1280×720 wins. On a tie the earlier size stays, since only a
                // strictly smaller gap replaces it.
                if (previewSize == null || Math.abs((double) size.width / size.height - target)
                        < Math.abs((double) previewSize.width / previewSize.height - target)) {
                    previewSize = size;
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // no preview
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        // The preview is stopped before its size is changed, because the old Camera API does not
        // allow that change while the preview runs.
        camera.stopPreview();
        if (previewSize != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // If the holder cannot be attached, the preview stays stopped.
            return;
        }
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview is stopped here; the owner still opens and releases the camera itself.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
