package com.misaren.mobielibrary.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The reader-picture store (database made by MainApplation.onCreate). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureStoreTest extends AppTestCase {

	private static Bitmap picture(int width, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertPicture(int width, int color, Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		assertEquals(width, bitmap.getWidth());
		assertEquals(color, bitmap.getPixel(width - 1, 1));
	}

	@Test
	public void storeKeepsReaderPictureUpdateReplacesItNewestAddWins() throws Exception {
		assertNull(CacheDatahepler.getDrawable());

		DBServiceHelper.addToDB(new BitmapDrawable(MainApplation.getInstance().getResources(), picture(3, Color.RED)));
		assertPicture(3, Color.RED, CacheDatahepler.getDrawable());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture(4, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
		DBServiceHelper.updatePic(png.toByteArray());
		assertPicture(4, Color.BLUE, DBServiceHelper.queryInDB());

		DBServiceHelper.addToDB(new BitmapDrawable(MainApplation.getInstance().getResources(), picture(5, Color.GREEN)));
		assertPicture(5, Color.GREEN, CacheDatahepler.getDrawable());

		DBServiceHelper.addToDB(null);
		assertNull(CacheDatahepler.getDrawable());
	}

	@Test
	public void pictureFromAStreamIsScaledToTheDisplaySize() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture(8, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap scaled = UIHelper.zoomBitmapWithWidth(new ByteArrayInputStream(png.toByteArray()), 16, 4, 3, true);
		assertEquals(16, scaled.getWidth());
		assertEquals(4, scaled.getHeight());
	}
}
