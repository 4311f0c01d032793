/*
 * An ImagesBean with an extra public Drawable field for a placeholder image.
 */
package zalverio.com.resource.pic.viewer;

import android.graphics.drawable.Drawable;

import zalverio.com.api.data.response.global.ImagesBean;

public class ImageBeanDrawable extends ImagesBean{
    public Drawable placeHolderDrawable;
}
