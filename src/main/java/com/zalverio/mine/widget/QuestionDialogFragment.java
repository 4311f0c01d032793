/*
 * Shows a centered, title-less dialog holding a pager of question pages that cannot be swiped,
 * plus a submit button that stays disabled until a non-empty answer is set. onCreateView builds
 * the pager with one starting page, swaps in a FixedSpeedScroller by reflection, and wires submit
 * to the subNext callback. setDialogData appends later pages: it reads the next question and
 * target page from the SetData callback, moves the pager there, and closes the dialog shortly
 * after when no question comes back. The last created instance is kept in a static field.
 */
package com.zalverio.mine.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.zalverio.mine.R;
import com.zalverio.widget.NotScrollViewPager;

import zalverio.com.api.data.response.baby.QuestionNaire;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QuestionDialogFragment extends DialogFragment {

    private NotScrollViewPager viewPager;
    private RelativeLayout tv_submit;
    private QuestionNaire first;
    private QuestionNaire second;
    public String checkAnswer;

    private Context mContext;
    private List<Fragment> fragments;
    private QuestionPagerAdapter questionPagerAdapter;
    int fromItem = 1;
    private String from = "";//起始页面，为"0"时不添加页面
    private FixedSpeedScroller mScroller;
    public SetData mSetData;
    public static QuestionDialogFragment intance;
    public subNext mSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_question, container);
        // Published so other code can reach the current dialog; each new view overwrites it.
        intance = QuestionDialogFragment.this;
        // getArguments() is used without a null check, so the fragment must be created with a
        // Bundle holding "first" and "from".
        first = (QuestionNaire) getArguments().getSerializable("first");
        from = getArguments().getString("from");
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        viewPager = (NotScrollViewPager) view.findViewById(R.id.viewpager);
        tv_submit = (RelativeLayout) view.findViewById(R.id.rl_dialog_question_submit);
        fragments = getFragments();
        questionPagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(questionPagerAdapter);
        // 替换ViewPager的滚动器以控制翻页速度
        try {
            // Reflection replaces ViewPager's private mScroller so that page changes go through
            // FixedSpeedScroller. If this fails, the pager keeps its own scroller and mScroller
            // stays null, which setDialogData checks.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            mScroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            scroller.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //初始化submit
        tv_submit.setEnabled(false);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is disabled after each call so it fires once per answer. setCheckAnswer
                // enables it again when the next non-empty answer arrives.
                if (null != mSubmit) {
                    mSubmit.submit(checkAnswer);
                    tv_submit.setEnabled(false);//设置为不可用
                }
            }
        });
        return view;
    }

    private List<Fragment> getFragments() {
        List<Fragment> fs = new ArrayList<>();
        // The starting page is created with no question and index 1.
        fs.add(MyPagerFragment.newInstance(QuestionDialogFragment.this, null, 1));
        return fs;
    }

    public void setDialogData() {
        // mSetData must be set through setData before this runs. Its setData() is called once for
        // each key.
        first = (QuestionNaire) mSetData.setData().getSerializable("first");
        from = mSetData.setData().getString("from");
        // "0" adds no page. Any other value must parse as an integer, which becomes both the new
        // page's index and the pager position. For example, "1" with one page present appends a
        // second page and moves to position 1.
        if ("0".equals(from)) {
            return;
        }
        if (null != fragments) {
            fragments.add(MyPagerFragment.newInstance(QuestionDialogFragment.this, first, Integer.parseInt(from)));
        } else {
            List<Fragment> fs = new ArrayList<>();
            fs.add(MyPagerFragment.newInstance(QuestionDialogFragment.this, first, Integer.parseInt(from)));
            fragments = fs;
        }

        questionPagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(Integer.parseInt(from));
        if (null != mScroller) mScroller.setmDuration(300);
        // A null question ends the flow. dismiss is posted with a 300 delay to the calling
        // thread's Looper, so this must be called on a thread that has one, such as the main
        // thread.
        if (null == first) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 300);

        }

    }

    public void setData(SetData sData) {
        mSetData = sData;
    }

    public void setSubmit(subNext submit) {
        mSubmit = submit;
    }

    public String getCheckAnswer() {
        return checkAnswer;
    }

    /**
     * Only a non-empty answer enables submit; an empty or null value leaves the button as it was.
     */
    public void setCheckAnswer(String checkAnswer) {
        this.checkAnswer = checkAnswer;
        if (!TextUtils.isEmpty(this.checkAnswer)) {
            tv_submit.setEnabled(true);
        }
    }

    public interface SetData {
        Bundle setData();
    }

    public interface subNext {
        void submit(String check);
    }
}
