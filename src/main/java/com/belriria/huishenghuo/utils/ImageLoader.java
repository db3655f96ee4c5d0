/*
 * Loads images in two ways: decoding a raw resource in a reduced pixel format, or showing a
 * placeholder and then handing a URL to FinalBitmap to fill the ImageView.
 */
package com.belriria.huishenghuo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片加载工具类
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so a 100×100 image takes
		// 20,000 bytes instead of 40,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null for data it cannot decode; the finally block closes the
			// stream in every case.
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示网络图片,加载完成前显示默认图片
	 */
	public void display(ImageView imageView, String url, int defaultRes) {
		// The placeholder is set first, so the view does not keep showing an earlier image while
		// the new one loads.
		imageView.setImageResource(defaultRes);
		FinalBitmap.create(context).display(imageView, url);
	}
}
