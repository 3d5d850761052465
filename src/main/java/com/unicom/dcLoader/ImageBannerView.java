/*
 * Custom view that paints a white background and stacks two bitmaps vertically. The top bitmap is
 * stretched to the full screen width and most of the height, and the bottom one is scaled
 * uniformly to fit the strip that remains. isPortrait picks between two layouts on every draw.
 * Sizes come from the application display metrics, which the constructor reads once.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ImageBannerView extends View{
	private Bitmap topBitmap;
	private Bitmap bottomBitmap;
	private DisplayMetrics screenMetrics;
	private Context context;
	private Paint paint;
	/**
	 * The int argument is not used. Either bitmap may be null, and onDraw skips the one that is.
	 */
	public ImageBannerView(Context context, Bitmap top, Bitmap bottom, int dummy){
		super(context);
		topBitmap = top;
		bottomBitmap = bottom;
		screenMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
		this.context = context;
		paint = new Paint();
	}
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		canvas.drawColor(0xffffffff);
		float scaleWidth = 1.0f;
		float scaleHeight = 1.0f;
		int left = 0;
		int top = 0;
		Matrix mx = null;
		if(ImageBannerView.isPortrait(context)){

			// top image fills 85% of the screen height, bottom image is fitted into the rest
			int margin = 50;
			int top_height = screenMetrics.heightPixels * 85 /100;
			int top_width = screenMetrics.widthPixels;
			int bottom_height = screenMetrics.heightPixels - top_height;
			int bottom_width = screenMetrics.widthPixels - margin;

			if(topBitmap != null){

				// Width and height are scaled separately, so the image is stretched to the area.
				// On a 1080x1920 portrait screen top_height is 1632, and a 540x816 image gets 2.0
				// for both factors.
				scaleHeight = top_height/(float)topBitmap.getHeight();
				scaleWidth = top_width/(float)topBitmap.getWidth();
				mx = new Matrix();
				mx.setScale(scaleWidth, scaleHeight);

				// The scaled copy replaces the field, so the next onDraw computes its factors from
				// this copy; on an unchanged screen they come out near 1.
				topBitmap = Bitmap.createBitmap(topBitmap, left, top, topBitmap.getWidth(), topBitmap.getHeight(), mx, true);
				canvas.drawBitmap(topBitmap, 0, 0, paint);
			}
			if(bottomBitmap != null){
				
				scaleHeight = bottom_height/(float)bottomBitmap.getHeight();
				scaleWidth = bottom_width/(float)bottomBitmap.getWidth();
				// The smaller factor is used, so the image fits both the strip height and the
				// width less the margin, and keeps its aspect ratio. Example: a 288-high,
				// 1030-wide strip and a 200x100 image give 5.15 and 2.88, so 2.88 is used.
				float scale = scaleHeight>scaleWidth?scaleWidth:scaleHeight;
				mx = new Matrix();
				mx.setScale(scale, scale);
				bottomBitmap = Bitmap.createBitmap(bottomBitmap, left, top, bottomBitmap.getWidth(), bottomBitmap.getHeight(), mx, true);
				// (bottom_width - w + margin)/2 equals (screen width - w)/2, which centres the
				// image horizontally, and it is centred vertically in the strip below top_height.
				// Continuing the example, a 576-wide scaled image lands at x 252, y 1632.
				canvas.drawBitmap(bottomBitmap, (bottom_width - bottomBitmap.getWidth() + margin)/2, (bottom_height - bottomBitmap.getHeight())/2 + top_height, null);
			}
		}else{

			// top image fills 4/5 of the screen height, bottom image is fitted into the rest
			int top_height = screenMetrics.heightPixels * 4 /5;
			int top_width = screenMetrics.widthPixels;
			int bottom_height = screenMetrics.heightPixels - top_height;
			int bottom_width = screenMetrics.widthPixels - 50;
			if(topBitmap != null){

				scaleHeight = top_height/(float)topBitmap.getHeight();
				scaleWidth = top_width/(float)topBitmap.getWidth();
				mx = new Matrix();
				mx.setScale(scaleWidth, scaleHeight);
				topBitmap = Bitmap.createBitmap(topBitmap, left, top, topBitmap.getWidth(), topBitmap.getHeight(), mx, true);
				canvas.drawBitmap(topBitmap, 0, 0, paint);
			}
			if(bottomBitmap != null){

				scaleHeight = bottom_height/(float)bottomBitmap.getHeight();
				scaleWidth = bottom_width/(float)bottomBitmap.getWidth();
				float scale = scaleHeight>scaleWidth?scaleWidth:scaleHeight;
				mx = new Matrix();
				mx.setScale(scale, scale);
				bottomBitmap = Bitmap.createBitmap(bottomBitmap, left, top, bottomBitmap.getWidth(), bottomBitmap.getHeight(), mx, true);
				// In landscape the bottom image is left-aligned at 5% of the reduced width instead
				// of centred. A 1920-wide screen gives 1870 * 5 / 100 = 93.
				int bottom_left = (bottom_width * 5 /100);
				canvas.drawBitmap(bottomBitmap, bottom_left, (bottom_height - bottomBitmap.getHeight())/2 + top_height, null);
			}
		}
	}

	public static boolean isPortrait(Context context){
		  DisplayMetrics outMetrics = new DisplayMetrics(); 
		  WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
		  Display display = wm.getDefaultDisplay();
		  display.getMetrics(outMetrics);
		  // A square display counts as portrait.
		  return outMetrics.widthPixels <= outMetrics.heightPixels;

	}
}
