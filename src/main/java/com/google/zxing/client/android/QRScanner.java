package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * Camera scanner shown in a SurfaceView: every preview frame is decoded (QR and 1-D codes) inside
 * the viewfinder's square until one gives a result. The result goes to the callback as an Intent
 * with "zxing_result" and, when given, the caller's "args".
 */
@SuppressWarnings("deprecation")
public class QRScanner implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface IScannerCallback {
		void onDecode(Intent data);

		void onExit();
	}

	private final String args;
	private final SurfaceHolder holder;
	private final IScannerCallback callback;
	private final MultiFormatReader reader = new MultiFormatReader();

	Camera camera;
	private int frameWidth;
	private int frameHeight;
	private boolean previewing = false;
	private boolean finished = false;

	public QRScanner(Activity activity, String args, ViewfinderView viewfinder, SurfaceView preview, IScannerCallback callback) {
		this.args = args;
		this.callback = callback;
		holder = preview.getHolder();
		holder.addCallback(this);
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(activity, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			stop();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (camera == null || previewing)
			return;
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			frameWidth = size.width;
			frameHeight = size.height;
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			stop();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		stop();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (finished || data == null)
			return;
		String text = decode(data, frameWidth, frameHeight);
		if (text == null) {
			cam.setOneShotPreviewCallback(this);
			return;
		}
		finished = true;
		release();
		Intent intent = new Intent();
		intent.putExtra("zxing_result", text);
		if (args != null)
			intent.putExtra("args", args);
		callback.onDecode(intent);
	}

	/**
	 * Decodes the luminance (Y plane of an NV21 frame) inside the viewfinder's square; null when
	 * the frame holds no readable code.
	 */
	private String decode(byte[] data, int width, int height) {
		Rect frame = ViewfinderView.getFramingRect(width, height);
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					frame.left, frame.top, frame.width(), frame.height(), false);
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException | IllegalArgumentException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void release() {
		holder.removeCallback(this);
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			if (previewing)
				camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	/**
	 * Closes the camera. Closing before any code was read reports onExit; it may be called again.
	 */
	public void stop() {
		release();
		if (!finished) {
			finished = true;
			callback.onExit();
		}
	}
}
