/*
 * Builds Universal Image Loader display options: one placeholder while loading and on failure,
 * corners rounded with radius 10, memory caching, and RGB_565 bitmaps, which take two bytes per
 * pixel instead of four.
 */
package com.cn.telrevio.tyfh.utils.image;

import android.graphics.Bitmap;

import com.cn.telrevio.tyfh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LoadingManager {
	public static DisplayImageOptions getOptions(){
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.weicon) // resource or drawable
				.showImageOnFail(R.drawable.weicon) // resource or drawable
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)

				.build();
	}

}
