// Stand-in for PhotoView's PhotoView: a plain ImageView, without pinch zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		super(context);
	}
}
