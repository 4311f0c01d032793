/*
 * A row of five star images plus a score label, inflated from a layout and added as a child of
 * this LinearLayout. setStart rounds the score to a whole star count, paints that many stars
 * yellow and the rest gray, and then writes the raw score followed by "分". The painting uses two
 * switches: the first falls through to color the stars from index num-1 down to 0, and the second
 * grays the stars from index num up to 4.
 */
package zalverio.com.hbase.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalverio.com.hbase.R;

/**
 * 自定义 评分 星星控件
 */
public class CommentStartView extends LinearLayout {


    /**
     * 5 顆星star
     */
    private ImageView mRb_star_0;
    private ImageView mRb_star_1;
    private ImageView mRb_star_2;
    private ImageView mRb_star_3;
    private ImageView mRb_star_4;


    /**
     * 星评分文字
     */
    private TextView mTv_score;


    public CommentStartView(Context context) {
        super(context);
        initLayout(context);
    }

    public CommentStartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CommentStartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }



    private void initLayout(Context context) {
        // Inflated with no parent, so the layout's root is added below through addView with
        // default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_comment_startview, null);

        mRb_star_0 = (ImageView) view.findViewById(R.id.rb_star_0);
        mRb_star_1 = (ImageView) view.findViewById(R.id.rb_star_1);
        mRb_star_2 = (ImageView) view.findViewById(R.id.rb_star_2);
        mRb_star_3 = (ImageView) view.findViewById(R.id.rb_star_3);
        mRb_star_4 = (ImageView) view.findViewById(R.id.rb_star_4);
        mTv_score = (TextView) view.findViewById(R.id.tv_score);

        addView(view);
    }

    public void setStart(double starNum) {

        // Adds 0.5 and truncates toward zero, which rounds halves up for non-negative scores: 3.5
        // becomes 4 and 3.4 becomes 3.
        int num = (int) (starNum + 0.5);

        //显示多少颗星
        switch (num) {
            // Cases have no break and fall through, so a count of 3 enters at case 3 and turns
            // stars 2, 1 and 0 yellow.
            case 5:
                mRb_star_4.setImageResource(R.mipmap.hb_star_yellow);
            case 4:
                mRb_star_3.setImageResource(R.mipmap.hb_star_yellow);
            case 3:
                mRb_star_2.setImageResource(R.mipmap.hb_star_yellow);
            case 2:
                mRb_star_1.setImageResource(R.mipmap.hb_star_yellow);
            case 1:
                mRb_star_0.setImageResource(R.mipmap.hb_star_yellow);
        }

        //隐藏多少颗星
        switch (num) {
            // A count of 5 matches no case here and leaves all stars yellow; a count above 5 or
            // below 0 matches neither switch, so every star keeps the image it last had.
            case 4:
                mRb_star_4.setImageResource(R.mipmap.hb_star_gray);
                break;
            case 3:
                mRb_star_3.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_4.setImageResource(R.mipmap.hb_star_gray);
                break;
            case 2:
                mRb_star_2.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_3.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_4.setImageResource(R.mipmap.hb_star_gray);
                break;
            case 1:
                mRb_star_1.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_2.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_3.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_4.setImageResource(R.mipmap.hb_star_gray);
                break;
            case 0:
                mRb_star_0.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_1.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_2.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_3.setImageResource(R.mipmap.hb_star_gray);
                mRb_star_4.setImageResource(R.mipmap.hb_star_gray);
                break;
        }
        // Concatenates the unrounded double, so 3.5 prints as "3.5分" and 4 prints as "4.0分".
        mTv_score.setText(starNum + "分");
    }
}
