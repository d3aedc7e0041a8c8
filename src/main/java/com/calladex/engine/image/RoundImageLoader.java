package com.calladex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * ImageLoader for head pictures: decodes at half the shorter screen side, which also keeps its
 * memory cache entries apart from the full-size ones, and crops the picture to a circle.
 */
public class RoundImageLoader extends ImageLoader {

	public RoundImageLoader(Context context) {
		super(context);
		int side = Math.min(mW, mH) / 2;
		mW = side;
		mH = side;
	}

	@Override
	RecyclingBitmapDrawable getBitmapFromFile(String url) {
		RecyclingBitmapDrawable drawable = super.getBitmapFromFile(url);
		if (drawable == null || drawable.getBitmap() == null) {
			return drawable;
		}
		Bitmap source = drawable.getBitmap();
		RecyclingBitmapDrawable round = new RecyclingBitmapDrawable(mContext.getResources(), toRound(source));
		round.setIsCached(true);
		source.recycle();
		return round;
	}

	/**
	 * The centre square of source, cut to a circle on a transparent background.
	 */
	private static Bitmap toRound(Bitmap source) {
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(source.getWidth() - side) / 2f, -(source.getHeight() - side) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		float r = side / 2f;
		canvas.drawCircle(r, r, r, paint);
		return output;
	}
}
