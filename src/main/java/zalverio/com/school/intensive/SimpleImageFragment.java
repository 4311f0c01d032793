/*
 * Fragment that shows a single image, whose source string is passed to newInstance and stored in
 * the arguments under "cover". onCreateView inflates the layout and loads that source into its
 * ImageView through ImageLoadUtils.
 */
package zalverio.com.school.intensive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asdf.app_school.R;

import zalverio.com.hbase.load.ImageLoadUtils;

public class SimpleImageFragment extends Fragment {

    public static SimpleImageFragment newInstance(String img) {
        // Storing the value in the arguments bundle lets Android restore it when it recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putString("cover", img);
        SimpleImageFragment fragment = new SimpleImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_simple_img, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_item);
        // getArguments is only filled when the fragment was created through newInstance.
        String cover = getArguments().getString("cover");
        ImageLoadUtils.loadImage(cover, imageView);
        return view;
    }
}
