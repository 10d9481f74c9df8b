package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;

import cn.evvoto.cateringsaas_tablet.databinding.QrpewviewBinding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanner decodes camera preview frames (NV21) and hands the text and args to its callback. */
@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {

	final List<Intent> decoded = new ArrayList<>();
	int exits = 0;

	QRScanner open(Activity activity, QrpewviewBinding view) {
		return new QRScanner(activity, "{\"value\":12.5}", view.viewfinderView, view.surfaceView,
				new QRScanner.IScannerCallback() {
					@Override
					public void onDecode(Intent data) {
						decoded.add(data);
					}

					@Override
					public void onExit() {
						exits++;
					}
				});
	}

	/** A preview frame of the camera's size: white, with the code's modules black in the middle. */
	static byte[] frame(Camera.Size size, String text) throws Exception {
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 0xff);
		if (text != null) {
			int side = Math.min(size.width, size.height) / 2;
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (size.width - side) / 2, top = (size.height - side) / 2;
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					if (m.get(x, y))
						nv21[(top + y) * size.width + left + x] = 0;
		}
		return nv21;
	}

	@Test
	public void frameWithCodeReachesCallback() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Closed before any code is read (the dialog's Cancel): one exit, camera released.
		QRScanner cancelled = open(activity, QrpewviewBinding.inflate(activity.getLayoutInflater()));
		Camera first = cancelled.camera;
		cancelled.stop();
		cancelled.stop();
		assertEquals(1, exits);
		assertTrue(shadowOf(first).isReleased());

		QrpewviewBinding view = QrpewviewBinding.inflate(activity.getLayoutInflater());
		QRScanner scanner = open(activity, view);
		shadowOf(view.surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 640, 480);
		Camera camera = scanner.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A frame with no code is passed over and the next frame is still read.
		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertEquals(0, decoded.size());
		shadowOf(camera).invokePreviewCallback(frame(size, "281234567890123456"));

		assertEquals(1, decoded.size());
		assertEquals("281234567890123456", decoded.get(0).getStringExtra("zxing_result"));
		assertEquals("{\"value\":12.5}", decoded.get(0).getStringExtra("args"));
		assertTrue(shadowOf(camera).isReleased());
		// Stopping after a result (as MainActivity.stopScanQrcode does) reports no exit.
		scanner.stop();
		assertEquals(1, exits);
	}
}
