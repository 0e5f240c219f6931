/*
 * Fetches an image over HTTP into memory, then either reads its size without decoding pixels or
 * decodes it into a Bitmap. It also renders a Drawable onto a new bitmap. Both URL methods go
 * through download, which reads from the network on a separate thread and makes the caller wait
 * for it. They therefore block the calling thread until the transfer ends or fails. A failed
 * download shows up as {-1, -1} or as null.
 */
package kr.co.briderix.iconix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MZBitmapUtils
{
	/**
	 * 이미지의 {가로, 세로}. 읽지 못하면 0 이하.
	 */
	public int[] getBitmapWidthHeightFromUrl(String url)
	{
		// -1 marks "not read"; it is returned untouched when the download fails.
		int[] XY = { -1, -1 };
		byte[] data = download(url);
		if (data == null) return XY;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is parsed and no pixel memory is allocated; decodeByteArray returns null
		// and just fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// If the bytes are not a decodable image, BitmapFactory leaves -1 in both fields, so the
		// caller still gets values of 0 or less.
		XY[0] = options.outWidth;
		XY[1] = options.outHeight;
		return XY;
	}

	/**
	 * url 의 이미지, 읽지 못하면 null
	 */
	public Bitmap decodeBitmapFromImageUrl(String url)
	{
		byte[] data = download(url);
		if (data == null) return null;

		// Returns null when the bytes arrive but are not in an image format BitmapFactory can
		// read.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * drawable 을 width x height 크기의 비트맵으로 그린다.
	 */
	public Bitmap decodeBitmapFromResource(int width, int height, Drawable drawable)
	{
		// width and height must both be positive, or createBitmap throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds cover the whole bitmap, so the drawable is stretched to width x height
		// whatever its own size.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A caller may run on the main thread, where the network may not be used: the bytes are read on
	 * a worker thread and this waits for it. Null on any failure.
	 */
	private byte[] download(final String url)
	{
		// A one-element array lets the anonymous Runnable hand back its bytes, since it can only
		// capture final locals. join() makes the worker's write visible to this thread.
		final byte[][] result = new byte[1][];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Each timeout is 10 s. The read timeout applies to each wait for data, not to
					// the whole transfer.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Any status other than 200 leaves the result null.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;

					InputStream is = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int readCount;
					while ((readCount = is.read(buffer)) != -1) {
						bos.write(buffer, 0, readCount);
					}
					is.close();
					// Set only after the whole body has been read, so a failure partway through
					// still yields null.
					result[0] = bos.toByteArray();
				} catch (Exception e) {
					Log.d("MZIconix", "image download failed : " + e);
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller; the method then returns without waiting
			// for the worker to finish.
			Thread.currentThread().interrupt();
		}
		return result[0];
	}
}
