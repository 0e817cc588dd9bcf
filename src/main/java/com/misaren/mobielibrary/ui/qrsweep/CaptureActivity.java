/*
 * Scans barcodes from the live camera preview and, once one is read, opens a book search by ISBN
 * or the login screen. onCreate attaches the preview surface and limits the decoder to five
 * formats. onResume opens the camera and registers this activity for preview frames, and the
 * surface callbacks start the preview whenever both the camera and the surface exist. Each frame
 * goes to onPreviewFrame, which releases the camera after the first successful decode and then
 * leaves the screen. onPause always releases the camera, so it is opened again on every resume.
 */
package com.misaren.mobielibrary.ui.qrsweep;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.book.FindBookResultActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * @描述： 扫码界面。相机预览帧用 zxing 解码，识别出的条码（ISBN）按 isbn 检索图书；
 *       未登录时与 FindBookActivity 一样转到登录界面。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	/**
	 * One reader serves every frame; decodeWithState reuses the hints set in onCreate, so those
	 * hints must be set before frames arrive.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweep);

		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);

		// Restricting the formats keeps each frame's decode short, and none of the formats outside
		// this list are ever reported.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_128,
				BarcodeFormat.QR_CODE));
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Frames are decoded as soon as the camera is open; the preview itself starts once the
		// surface exists (now, or later in surfaceCreated).
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// hasSurface is the other half of the rendezvous with surfaceCreated: whichever of the
		// camera and the surface comes second starts the preview.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here means no frame callbacks reach a paused activity, and the camera is free
		// for other apps until onResume opens it again.
		releaseCamera();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared before stopping so that no frame is delivered to a camera
			// that is about to be released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Nulling the field makes a second releaseCamera call a no-op, and it tells
			// surfaceCreated that no camera is open.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This runs when the surface appears after onResume has already opened the camera; in that
		// case the preview starts here.
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * The frame is NV21; its first width*height bytes are the luminance plane zxing reads. A frame
	 * without a code is skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read on every frame, so the luminance source always matches the
		// frame's actual dimensions. For example, a 640x480 frame gives a crop covering the whole
		// 640x480 plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return;
		}
		// The camera is released before navigating so that later frames already queued cannot
		// decode a second result and start a second screen.
		releaseCamera();

		// The stored login flag decides the target. It defaults to false, so a device with no
		// saved login goes to LoginActivity and the scanned code is dropped.
		boolean isLogin = getSharedPreferences("login_preference", MODE_PRIVATE)
				.getBoolean("login_flag", false);
		Intent intent;
		if (isLogin) {
			intent = new Intent(this, FindBookResultActivity.class);
			intent.putExtra("str", result.getText());
			intent.putExtra("searchType", "isbn");
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing removes the scanner from the back stack, so going back from the result screen
		// skips it.
		finish();
	}
}
