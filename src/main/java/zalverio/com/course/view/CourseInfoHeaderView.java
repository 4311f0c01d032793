/*
 * Header view that inflates the course_info_head layout into itself from every constructor and
 * exposes the cover ImageView so callers can load an image into it.
 */
package zalverio.com.course.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zalverio.com.course.R;

public class CourseInfoHeaderView extends FrameLayout {

    private ImageView backgroundHeader;

    public CourseInfoHeaderView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CourseInfoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CourseInfoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the returned view is this layout and the lookup searches its
        // newly added children.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.course_info_head, this, true);
        backgroundHeader = parent.findViewById(R.id.img_course_cover);
    }


    /**
     * Returns null if the inflated layout has no img_course_cover view.
     */
    public ImageView getBackgroundHeader() {
        return backgroundHeader;
    }
}
