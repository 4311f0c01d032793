/*
 * Shows a list dialog with two environment rows and a dev-flag row. A tap stores the dev flag and
 * two API base URLs in shared preferences, then ends the process one second later. setRequestDevSp
 * must run before setHBOpenApiBaseUrl, because that method reads the stored flag back to choose
 * its URL.
 */
package zalverio.com.hbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zalverio.com.api.Http;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.R;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口测试
 *
 */

public class ApiDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The inflated root is cast straight to ListView, so api_fragment must have a ListView as
		// its root view.
		ListView view = (ListView) (getActivity().getLayoutInflater().inflate(R.layout.api_fragment, null));
		List<String> lists = new ArrayList<>();
		lists.add("选择测试环境");
		lists.add("选择正式环境");
		// Read once when the dialog is built; both the third row's text and the tap handler use
		// this snapshot.
		final boolean isToRequestDev = SharedPreferencesUtils.getBooleanValue(Http.TO_REQUEST_DEV, false);
		lists.add("当前" + (isToRequestDev ? "" : "不") + "为dev环境，\n切换后，请求api open接口中，会携带dev字段。");

		view.setAdapter(new Adapter(getActivity(), lists, R.layout.single_text));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows 0 and 2 give true, which selects the net URL variants; row 1 gives false,
				// which selects the com variants.
				boolean formal = position == 0 || position == 2;//是否为测试环境
				// Row 2 stores the inverse of the snapshot, which toggles the flag. Row 0 stores
				// false. Row 1 leaves the flag unchanged.
				if (position == 2) {
					setRequestDevSp(isToRequestDev);
				} else if (position == 0) {
					setRequestDevSp(true);
				}

				setOpenApiBaseUrl(formal);
				setHBOpenApiBaseUrl(formal);
				ToastUtils.showShort("修改成功！1s进程关闭");
				// The exit is posted one second later so the toast has time to show; the dismiss
				// below runs first.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						System.exit(0);
					}
				}, 1000);
				ApiDialog.this.dismiss();

			}
		});
		builder
				.setView(view)
				.setTitle("更改使用环境，更改后请重启APP")
				.setMessage("当前环境为：" + SharedPreferencesUtils.getStringValue("base_url"))
		;


		return builder.create();
	}

	/**
	 * Stores the negation of its argument, so passing true writes false.
	 */
	private void setRequestDevSp(boolean isTest) {
		SharedPreferencesUtils.setBoolean(Http.TO_REQUEST_DEV, !isTest);
	}


	public class Adapter extends CommonAdapter<String> {

		public Adapter(Context context, List<String> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, String s, int position) {
			holder.setText(R.id.list_tv_api, s);

		}
	}

	public void setOpenApiBaseUrl(boolean formal) {
		SharedPreferencesUtils.setString("OpenApiBaseUrl", "https://api.booksvc-" + (formal ? "net" : "com") + ".example/open/");
	}

	public void setHBOpenApiBaseUrl(boolean formal) {
		// Example: tapping row 2 while the flag is false stores true, so formal is true and this
		// picks the dev URL.
		boolean isToRequestDev = SharedPreferencesUtils.getBooleanValue(Http.TO_REQUEST_DEV, false);
		SharedPreferencesUtils.setString("HBOpenApiBase", formal ?
				(isToRequestDev ? "https://apidev.townsvc-net.example/open/" : "https://api.townsvc-net.example/open/")
				: "https://api.townsvc-com.example/open/");
	}
}
