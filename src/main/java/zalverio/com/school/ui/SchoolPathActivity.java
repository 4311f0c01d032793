/*
 * Hosts SchoolFragment in an activity reached by its router path. initData adds a new fragment
 * into fl_container and commits it.
 */
package zalverio.com.school.ui;

import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.asdf.app_school.R;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;

/**
 * 功能： 教学模块
 */
@Route(path = "/school/SchoolPathActivity")
public class SchoolPathActivity extends HBaseActivity {


    @Override
    public int onSetLayoutId() {
        return R.layout.act_school_path;
    }

    @Override
    public void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SchoolFragment fragment = new SchoolFragment();
        transaction.add(R.id.fl_container,fragment).commit();

    }

    @Override
    public void bindEvent() {

    }

    @Override
    public BasePresenter onSetPresent() {
        // No presenter here, since the hosted fragment creates its own.
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
