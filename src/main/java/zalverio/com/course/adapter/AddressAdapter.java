/*
 * Lists a user's addresses with the item_course_address layout. Each row shows the consignee, the
 * phone with its country code, and the region plus detail address. Tapping any row opens the
 * /course/course_address route with it_select_mode true; the tapped address and position are not
 * passed along.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;

import java.util.List;

public class AddressAdapter extends CommonAdapter<GetUserAddressesResponse> {

    public AddressAdapter(Context context, List<GetUserAddressesResponse> datas) {
        super(context, R.layout.item_course_address, datas);
        // The listener is installed once in the constructor and shared by every row. Every tap,
        // whatever its position, navigates to the same screen.
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                ARouter.getInstance().build("/course/course_address")
                        .withBoolean("it_select_mode",true)
                        .navigation();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, GetUserAddressesResponse address, int position) {
        TextView name = (TextView) holder.getView(R.id.tv_name_address);
        TextView phone = (TextView) holder.getView(R.id.tv_phone_address);
        TextView detail = (TextView) holder.getView(R.id.tv_detail_address);

        name.setText(address.consignee);
        // The country code and number are joined by one space with no plus sign. For example, code
        // 44 and number 123 give "44 123".
        phone.setText(address.mobile_country_code + " " + address.mobile);
        // Province, city, district and detail are concatenated with no separator between them.
        detail.setText(address.province_name + address.city_name + address.district_name + address.address_detail);
    }
}
