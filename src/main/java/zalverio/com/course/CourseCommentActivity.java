/*
 * Lets the user rate a course section from one to five stars, write a text review and send both
 * through the presenter. Star taps change the score and the caption shown under the stars.
 * Submitting requires both a score and non-empty text. On success an event carrying the section id
 * is posted and the screen closes; on failure nothing happens.
 */
package zalverio.com.course;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.LimitNumberEditText;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.response.comment.PostCoursesCommentsResponse;
import zalverio.com.course.contract.CourseCommentContract;
import zalverio.com.course.presenter.CourseCommentPresenter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.SectionCommentEvent;
import zalverio.com.utilscollection.manager.ToastUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/course/course_comment")
public class CourseCommentActivity extends HBaseActivity<CourseCommentContract.Presenter> implements CourseCommentContract.View {

    private ImageView mIvBack;
    private ImageView ivStar1;
    private ImageView ivStar2;
    private ImageView ivStar3;
    private ImageView ivStar4;
    private ImageView ivStar5;
    private TextView tvScoring;
    /**
     * Null means no rating yet; it is checked before submit and otherwise ranges from 1 to 5.
     */
    private Integer score = null;
    private LimitNumberEditText mEtMineActFed;
    private Button mBtnSubmit;
    private String courseId;
    private String sectionId;
    /**
     * Comment type from the intent, defaulting to OPEN_COURSE, passed on to the presenter.
     */
    private int mCommentType;//评论类型

    @Override
    public int onSetLayoutId() {
        return R.layout.act_course_comment;
    }

    @Override
    public CourseCommentContract.Presenter onSetPresent() {
        return new CourseCommentPresenter(this);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        ivStar1 = (ImageView) findViewById(R.id.iv_star1);
        ivStar2 = (ImageView) findViewById(R.id.iv_star2);
        ivStar3 = (ImageView) findViewById(R.id.iv_star3);
        ivStar4 = (ImageView) findViewById(R.id.iv_star4);
        ivStar5 = (ImageView) findViewById(R.id.iv_star5);
        tvScoring = (TextView) findViewById(R.id.tv_scoring);
        mEtMineActFed = (LimitNumberEditText) findViewById(R.id.et_evaluation);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        courseId = getIntent().getStringExtra("it_course_id");
        sectionId = getIntent().getStringExtra("it_section_id");
        // The course and section ids come only from the intent and may be null if the extras are
        // missing.
        mCommentType = getIntent().getIntExtra("it_course_comment_type", Constants.COURSE_COMMENT_TYPE.OPEN_COURSE);

        // The presenter is cast to the concrete class because setCommentType is not part of the
        // contract interface.
        if (presenter != null) {
            ((CourseCommentPresenter) presenter).setCommentType(mCommentType);
        }
    }

    @Override
    public void bindEvent() {
        mEtMineActFed.setFocusable(true);
        mIvBack.setOnClickListener(this);
        ivStar1.setOnClickListener(this);
        ivStar2.setOnClickListener(this);
        ivStar3.setOnClickListener(this);
        ivStar4.setOnClickListener(this);
        ivStar5.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        // Sets the field's limits to 1 and 512; the validity callback below ignores its result, so
        // the submit button stays enabled.
        mEtMineActFed.setMinMax(1, 512);
        mEtMineActFed.setOnInvalidate(new LimitNumberEditText.OnInvalidate() {
            @Override
            public void invalidate(boolean valid) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_star1) {
            // Tapping a selected star clears it and everything above it, leaving one star less;
            // tapping an unselected star selects every star up to it. For example, with five stars
            // selected, tapping star 3 clears stars 3 to 5 and leaves a score of 2.
            if (ivStar1.isSelected()) {//如果选中
                ivStar1.setSelected(false);
                tvScoring.setText("给课程打个分吧");
                // Clearing star 1 is the only way back to no rating.
                score = null;
            } else {
                ivStar1.setSelected(true);
                tvScoring.setText("继续加油吧老师");
                score = 1;
            }
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
        } else if (id == R.id.iv_star2) {
            // This branch does not set star 1 again; star 1 stays selected because it must already
            // be selected for star 2 to be selected.
            if (ivStar2.isSelected()) {//如果选中
                ivStar2.setSelected(false);
                tvScoring.setText("继续加油吧老师");
                score = 1;
            } else {
                ivStar1.setSelected(true);
                ivStar2.setSelected(true);
                tvScoring.setText("有待提升");
                score = 2;
            }
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
        } else if (id == R.id.iv_star3) {
            if (ivStar3.isSelected()) {//如果选中
                ivStar3.setSelected(false);
                tvScoring.setText("有待提升");
                score = 2;
            } else {
                ivStar1.setSelected(true);
                ivStar2.setSelected(true);
                ivStar3.setSelected(true);
                tvScoring.setText("哎哟，还不错哦");
                score = 3;
            }
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
        } else if (id == R.id.iv_star4) {
            if (ivStar4.isSelected()) {//如果选中
                ivStar4.setSelected(false);
                tvScoring.setText("哎哟，还不错哦");
                score = 3;
            } else {
                ivStar1.setSelected(true);
                ivStar2.setSelected(true);
                ivStar3.setSelected(true);
                ivStar4.setSelected(true);
                tvScoring.setText("听得还是比较满意的");
                score = 4;
            }
            ivStar5.setSelected(false);
        } else if (id == R.id.iv_star5) {
            if (ivStar5.isSelected()) {//如果选中
                ivStar5.setSelected(false);
                tvScoring.setText("听得还是比较满意的");
                score = 4;
            } else {
                ivStar1.setSelected(true);
                ivStar2.setSelected(true);
                ivStar3.setSelected(true);
                ivStar4.setSelected(true);
                ivStar5.setSelected(true);
                tvScoring.setText("这课走心，非常棒");
                score = 5;
            }
        } else if (id == R.id.btn_submit) {
            // The score is checked before the text, so an empty form shows only the rating prompt.
            if (score == null) {
                ToastUtils.showShort("请给课程打个分吧");
                return;
            }

            // Only a fully empty text is rejected; text made of spaces passes this check.
            if (TextUtils.isEmpty(mEtMineActFed.getText().toString())) {
                ToastUtils.showShort("评价内容不可为空哦");
                return;
            }
            PostCoursesCommentsParam request = new PostCoursesCommentsParam();
            request.content = mEtMineActFed.getText().toString();
            request.score = score;

            // Sends the ids from the intent together with the review text and score.
            presenter.PostCoursesComments(courseId, sectionId, request);
        }
    }

    @Override
    public void PostCoursesComments_Success(PostCoursesCommentsResponse response) {
        // Subscribers can tell from the section id which section got a new comment.
        SectionCommentEvent sectionCommentEvent = new SectionCommentEvent();
        sectionCommentEvent.section_id = sectionId;
        EventBus.getDefault().post(sectionCommentEvent);
        myAnimFinish();
    }

    /**
     * Failure leaves the form as it is, so the user can submit again.
     */
    @Override
    public void PostCoursesComments_Fail() {

    }
}
