/*
 * Lets the user type a book name, shows matching titles from the presenter, and returns the tapped
 * title to the caller. Every edit that leaves text in the field starts a new lookup. Results
 * arrive in onGetBookNameSuccessful, which swaps the list in and switches between the list and the
 * no-data label. A tap puts the book's name and ISBN id into the result intent with RESULT_OK and
 * closes the screen.
 */
package com.zalverio.ui.record.RelevantBooksSearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.school.GoodsName;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import zalverio.com.record.Adapter.BookNameAdapter;
import com.zalverio.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class RelevantBooksSearchActivity extends BaseActivity<RelevanBooksContract.Presenter> implements RelevanBooksContract.View {

    private final static String TAG = RelevantBooksSearchActivity.class.getSimpleName();
    @BindView(R.id.nbv)
    NavigationBarView nbv;

    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.et_act_book_rack_search)
    EditText et_search;

    @BindView(R.id.gv_act_book_rack_search)
    ListView mListView;

    private BookNameAdapter mBookNameAdapter;
    /**
     * Backing list for item taps; each result list replaces it, so tap positions line up with what
     * the adapter was last given.
     */
    private List<GoodsName> mGoodsData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_relevan_books_search);
        bindPresenter(new RelevantBooksPresenter(this));
    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    @Override
    public void bindEvent() {
        this.nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field sends no request, so the list keeps the last results instead
                // of being emptied.
                if(editable.length()>0){
                    search(editable.toString());
                }
            }
        });


        mBookNameAdapter = new BookNameAdapter(this, mGoodsData);
        mListView.setAdapter(mBookNameAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = mGoodsData.get(position).getBookname();
                Intent intent = new Intent();
                // This key matches the book-name extra that RecordAudioActivity reads from its own
                // intent.
                intent.putExtra("it_book_name", text);
                intent.putExtra("it_book_id", mGoodsData.get(position).getIsbn_id());
                setResult(RESULT_OK, intent);

                finish();
            }
        });

    }

    private void search(String s) {
        // It checks the field itself rather than s. Both hold the same text when called from
        // afterTextChanged, which already skips empty input.
        if (TextUtils.isEmpty(et_search.getText().toString())) {
            ToastUtils.shortToast(R.string.please_input_keywords);
        } else {
            presenter.getBooksByName(s);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
        // The transition has to be set right after finish() for Android to apply it to this exit.
        overridePendingTransition(R.anim.act_in_left, R.anim.act_out_right);
    }

    @Override
    public void onGetBookNameSuccessful(List<GoodsName> result) {
        if(result!=null){
            tv_no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Reassigned so that item taps index the same list the adapter now shows.
            mGoodsData = result;
            mBookNameAdapter.updataData(result);
            // An empty list still replaces the data and then switches back to the no-data label.
            // Null skips the update and keeps the old list in memory.
            if (result.size() <= 0) {
                tv_no_data.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }else{
            tv_no_data.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }


}
