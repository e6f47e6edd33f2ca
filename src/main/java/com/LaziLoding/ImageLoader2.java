package com.LaziLoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from the web off the main thread and keeps each one in memory, so the next call
 * with the same URL shows it at once.
 */
public class ImageLoader2
{

	HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader2(Context context)
	{

	}

	public void DisplayImage(final String url, final ImageView imageView)
	{
		if (cache.containsKey(url))
		{
			imageView.setImageBitmap(cache.get(url));
			return;
		}

		class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap>
		{
			@Override
			protected Bitmap doInBackground(String... params)
			{
				try
				{
					InputStream inputStream = new URL(params[0]).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					return bitmap;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				if (bitmap != null)
				{
					cache.put(url, bitmap);
					imageView.setImageBitmap(bitmap);
				}
			}
		}
		new LoadImageAsyncTask().execute(url);
	}
}
