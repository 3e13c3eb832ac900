/*
 * Owns the camera lifecycle for a preview. Opening can start from onResume when the surface
 * already exists, or from onSurfaceTextureAvailable when the fragment is already resumed, so
 * whichever of the two happens last opens the camera. openCamera opens the first back-facing
 * camera asynchronously. Its onOpened stores the device and calls startPreview, which builds a
 * one-surface session with a repeating preview request. closeCamera takes down the session, device
 * and surface on pause and when the surface is destroyed.
 */
package core.app.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

/**
 * Shows the back camera's preview on a TextureView through camera2. The camera is open only while
 * the fragment is resumed and its surface exists. Without a camera or its permission the view stays
 * empty.
 */
public class CameraFragment extends Fragment implements TextureView.SurfaceTextureListener {

    public TextureView textureView;
    /**
     * Non-null only between onOpened and closeCamera, a disconnect or an error; startPreview and
     * onConfigured both check it.
     */
    public CameraDevice cameraDevice;
    /**
     * Set once the session is configured; closeCamera closes it first.
     */
    public CameraCaptureSession captureSession;
    /**
     * The Surface that wraps the texture; closeCamera releases it last.
     */
    public Surface previewSurface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textureView = new TextureView(getActivity());
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface is not ready yet, onSurfaceTextureAvailable opens the camera once it is.
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        // Released on every pause, so the camera device is not held while the fragment is in the
        // background; onResume reopens it.
        closeCamera();
        super.onPause();
    }

    public void openCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Only the first back-facing camera is used; a device with none leaves the view empty
            // without an error.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // LENS_FACING can be null, so it is checked before the comparison unboxes it.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    // A null handler delivers the state callbacks on the calling thread's looper,
                    // which is the main thread for both callers, so they run in turn with the
                    // lifecycle callbacks.
                    manager.openCamera(id, new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(CameraDevice camera) {
                            // Paused while it opened: closeCamera has run, and onResume opens it again.
                            if (!isResumed()) {
                                camera.close();
                                return;
                            }
                            cameraDevice = camera;
                            startPreview();
                        }

                        @Override
                        public void onDisconnected(CameraDevice camera) {
                            // The device is closed and forgotten, with no retry; the preview stays
                            // blank until the next onResume.
                            camera.close();
                            cameraDevice = null;
                        }

                        @Override
                        public void onError(CameraDevice camera, int error) {
                            camera.close();
                            cameraDevice = null;
                        }
                    }, null);
                    // Stops the search after the first match, so each call requests at most one
                    // open.
                    return;
                }
            }
        } catch (CameraAccessException | SecurityException e) {
            // no preview
        }
    }

    /**
     * Needs both an open device and a live texture; if either is missing there is nothing to show
     * and nothing to undo.
     */
    public void startPreview() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (cameraDevice == null || texture == null) {
            return;
        }
        // Kept in a field so closeCamera can release it, and copied to a final local for the
        // anonymous callback.
        previewSurface = new Surface(texture);
        final Surface surface = previewSurface;
        try {
            final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // The request targets the same surface the session is created with; camera2 rejects a
            // request whose target is outside the session's surfaces.
            request.addTarget(surface);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The device may have been closed while the session was being configured; then
                    // the session is not kept.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        // A repeating request keeps frames flowing until the session closes; a
                        // plain preview needs no capture callback.
                        session.setRepeatingRequest(request.build(), null, null);
                    } catch (CameraAccessException e) {
                        // no preview
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, null);
        } catch (CameraAccessException e) {
            // no preview
        }
    }

    /**
     * The session goes first, then the device, then the surface, so nothing still writes into the
     * surface when it is released. Each field is set to null, so a second call, for example a
     * pause followed by surface destruction, does nothing.
     */
    public void closeCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Opening only while resumed keeps the camera closed for a fragment that is not on screen.
        if (isResumed()) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        closeCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
