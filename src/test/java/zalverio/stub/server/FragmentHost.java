package zalverio.stub.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;

/** Stands in for the home screen that hosts a tab: shows the fragment its intent names. */
public class FragmentHost extends HBaseActivity<BasePresenter> {

    public Fragment fragment;

    /** A host of a new fragment of this type, created. */
    public static ActivityController<FragmentHost> showing(Class<? extends Fragment> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class).putExtra("fragment", type.getName());
        return Robolectric.buildActivity(FragmentHost.class, intent);
    }

    @Override
    public int onSetLayoutId() {
        return zalverio.com.hbase.R.layout.layout_empty_view;
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return "host";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        try {
            fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindEvent() {
    }
}
