/*
 * Pages through image URLs, one full-size ImageView per page, which Picasso fills. The pager asks
 * for pages by position and then removes them, and the added view itself is the page's key.
 */
package sky.india;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> images;

    public SlidingImage_Adapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Picasso loads the image asynchronously, so the page shows empty until it arrives.
        Picasso.with(context).load(images.get(position)).into(imageView);
        // The same view is added and returned, because isViewFromObject matches pages by identity.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
