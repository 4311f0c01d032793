/*
 * One page of a question dialog. It shows a single QuestionNaire's question with its answers as
 * selectable rows and reports the chosen option to the parent QuestionDialogFragment. newInstance
 * stores the question in the arguments. onCreateView reads it back, takes the parent fragment as
 * dialogFragment and calls setDialogData to build the rows. Tapping a row clears the selected
 * state on every row, selects the tapped one and passes its option to setCheckAnswer.
 */
package com.zalverio.mine.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.baby.Qa;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.utilscollection.op.DimenUtils;

public class MyPagerFragment extends Fragment {

    /**
     * Argument key under which the question is stored as a Serializable.
     */
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private int position;

    /**
     * Only message goes into the arguments. position and dialogFragment live only in fields, so
     * only message is restored if the fragment is recreated from its arguments; dialogFragment is
     * taken again from the parent fragment when the view is made.
     */
    public static final MyPagerFragment newInstance(QuestionDialogFragment dialogFragment, QuestionNaire message, int position) {
        MyPagerFragment f = new MyPagerFragment();
        Bundle bdl = new Bundle(position);
        f.position = position;
        f.dialogFragment = dialogFragment;
        bdl.putSerializable(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }

    private TextView tv_question;
    private LinearLayout answerContainer;
    private Button mBtnCancle;
    private TextView mTvMsg;
    private QuestionDialogFragment dialogFragment;
    private RelativeLayout rl_a;
    private View viewItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_view_pager, container, false);
        // The cast requires this fragment to be added as a child of a QuestionDialogFragment. It
        // replaces whatever newInstance stored.
        dialogFragment = (QuestionDialogFragment) getParentFragment();
        tv_question = (TextView) view.findViewById(R.id.tv_dialog_question_question);
        rl_a = (RelativeLayout) view.findViewById(R.id.rl_a);
        answerContainer = (LinearLayout) view.findViewById(R.id.ll_dialog_question);
        // The arguments carry the question that newInstance stored. A null question hides the rl_a
        // block.
        setDialogData((QuestionNaire) getArguments().getSerializable(EXTRA_MESSAGE));
        return view;
    }

    /**
     * Option of the answer tapped last. Only clicks set it.
     */
    private String mCurrentAnswer;

    public void setDialogData(QuestionNaire questionNaire) {
        if (questionNaire == null) {
            rl_a.setVisibility(View.GONE);
            return;
        }

        // viewItem is non-null only after an earlier call built rows, so the container is cleared
        // only when it is being refilled.
        if (viewItem != null) {
            for (int i = answerContainer.getChildCount() - 1; i >= 0; i--) {
                View childAt = answerContainer.getChildAt(i);
                ViewGroup parent = (ViewGroup) childAt.getParent();
                parent.removeView(childAt);
            }
        }

        if (questionNaire != null && questionNaire.getQa() != null) {
            if (questionNaire.getQa().getAnswers() != null) {

                // Answers are walked from last to first and each row is inserted at index 0, so
                // the final order matches the list. For A, B, C the container goes [C], then [B,
                // C], then [A, B, C], which keeps each child index equal to its answer index.
                for (int index = questionNaire.getQa().getAnswers().size() - 1; index >= 0; index--) {

                    // Captured for each row so the click handler can find its own row by that
                    // index.
                    final int position = index;
                    viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_question, null);

                    TextView itemTv = (TextView) viewItem.findViewById(R.id.tv_item_dialog_question);
                    TextView tvLetter = (TextView) viewItem.findViewById(R.id.tv_letter);
                    final Qa.Answer answer = questionNaire.getQa().getAnswers().get(position);
                    itemTv.setSelected(false);
                    itemTv.setText(answer.getDesc());
                    tvLetter.setText(answer.getOption());
                    tvLetter.setSelected(false);
                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every row is deselected first, so at most one row stays selected.
                            for (int i = 0; i < answerContainer.getChildCount(); i++) {
                                View childAt = answerContainer.getChildAt(i);
                                TextView itemTv = (TextView) childAt.findViewById(R.id.tv_item_dialog_question);
                                TextView tvLetter = (TextView) childAt.findViewById(R.id.tv_letter);
                                itemTv.setSelected(false);
                                tvLetter.setSelected(false);
                            }
                            View childAt = answerContainer.getChildAt(position);
                            TextView itemTv = (TextView) childAt.findViewById(R.id.tv_item_dialog_question);
                            TextView tvLetter = (TextView) childAt.findViewById(R.id.tv_letter);
                            itemTv.setSelected(true);
                            tvLetter.setSelected(true);
                            mCurrentAnswer = answer.getOption();
                            dialogFragment.setCheckAnswer(mCurrentAnswer);
                        }
                    });
                    // Each row fills the container's width and is 50 dp high.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(50));
                    answerContainer.addView(viewItem, 0, lp);
                }

            }
            // Set whenever getQa() is non-null, so a question with a null answer list still shows
            // its text.
            tv_question.setText(questionNaire.getQa().getQuestion());
        }

    }
}
