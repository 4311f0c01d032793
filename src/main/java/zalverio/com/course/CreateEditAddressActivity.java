/*
 * Form screen for creating or editing a delivery address. initData reads the intent extras, loads
 * a province, city and county tree from the area2.json asset, and flattens it on a background
 * thread into three code-to-label maps. Those maps turn the passed region codes into the text
 * shown in addressDec. The region popup and the country picker result then update the codes and
 * the mobile prefix. Submit checks that every field is filled, parses the region codes to ints and
 * calls the presenter's create or update. On success it posts an AddressListEvent and finishes.
 */
package zalverio.com.course;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.selectaddress.CheckAddressWindow;
import com.zalverio.widget.selectaddress.OnAddressSelectedListener;
import com.zalverio.widget.selectaddress.bean.Province;
import com.socks.library.KLog;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.account.CountryCode;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.api.data.response.chat.PutChatGroupsGroupIdResponse;
import zalverio.com.course.contract.CreateEditAddressContract;
import zalverio.com.course.presenter.CreateEditAddressPresenter;
import zalverio.com.hbase.BaseEditActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.AddressListEvent;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Route(path = "/course/course_create_address")
public class CreateEditAddressActivity extends BaseEditActivity<PutChatGroupsGroupIdResponse, CreateEditAddressContract.Presenter> implements CreateEditAddressContract.View {

    /**
     * TYEP_CREATE is also the default when the "it_edit_type" extra is absent; initData treats any
     * mType above zero, such as TYEP_MODIGY, as edit mode.
     */
    public static final int TYEP_CREATE = -1;
    public static final int TYEP_MODIGY = 1;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_create_edit_address;
    }

    @Override
    public CreateEditAddressContract.Presenter onSetPresent() {
        return new CreateEditAddressPresenter(this);
    }

    NavigationBarView mNbv;
    TextView tvConsignee;
    EditText etConsigneeName;
    TextView tvMobileCode;
    EditText etMobile;
    TextView address;
    TextView addressDec;
    RelativeLayout rlAddressLayout;
    TextView tvAddressDetail;
    EditText etAddressDetail;
    TextView tv_submit;

    /**
     * Each flag records whether its field is non-empty and is updated by the text watchers in
     * bindEvent; isTelEnable is also set from the country picker result.
     */
    private boolean isNameEnable;
    private boolean isTelEnable;
    private boolean isAddressEnable;
    private int MIN_COUNT = 1;
    /**
     * Upper bound on the consignee name length, enforced in afterTextChanged.
     */
    private int MAX_COUNT = 30;
    private String mAddress_id;
    private ArrayList<Province> mProvinces;
    private int mType;
    private CheckAddressWindow checkAddressPopWindow;
    /**
     * Region codes held as strings, taken from the intent or the picker; they are turned into ""
     * when empty and parsed to int on submit.
     */
    private String mProvinceInt;
    private String mCityInt;
    private String mDistrictInt;
    /**
     * Display labels for the current codes, resolved through the maps or set by the picker.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    /**
     * Code-to-label lookups filled by getPCD from every node of the asset tree.
     */
    private HashMap<String, String> mProvinceMap;
    private HashMap<String, String> mCityMap;
    private HashMap<String, String> mDistrictMap;

    @Override
    public void initView() {
        super.initView();
        mNbv = this.findViewById(R.id.nbv);
        tvConsignee = this.findViewById(R.id.tv_consignee);
        etConsigneeName = this.findViewById(R.id.et_consignee_name);
        tvMobileCode = this.findViewById(R.id.tv_mobile_code);
        etMobile = this.findViewById(R.id.et_mobile);
        address = this.findViewById(R.id.address);
        addressDec = this.findViewById(R.id.address_dec);
        rlAddressLayout = this.findViewById(R.id.rl_address_layout);
        tvAddressDetail = this.findViewById(R.id.tv_address_detail);
        etAddressDetail = this.findViewById(R.id.et_address_detail);
        tv_submit = this.findViewById(R.id.tv_submit);
    }

    @Override
    public void initData() {
        super.initData();
        mType = mIntent.getIntExtra("it_edit_type", TYEP_CREATE);
        mAddress_id = getIntent().getStringExtra("address_id");
        String consignee = mIntent.getStringExtra("it_edit_consignee_name");
        String consigneeMobile = mIntent.getStringExtra("it_edit_consignee_mobile");
        String consigneeMobileCode = mIntent.getStringExtra("it_edit_country_code");
        String consigneeAddress = mIntent.getStringExtra("it_edit_user_address");
        mProvinceInt = mIntent.getStringExtra("it_edit_province");
        mCityInt = mIntent.getStringExtra("it_edit_city");
        mDistrictInt = mIntent.getStringExtra("it_edit_district");
        KLog.d("province===" + mProvinceInt);
        KLog.d("city===" + mCityInt);
        KLog.d("district===" + mDistrictInt);
        // Null or empty extras become "", so the later map lookups and the equals comparisons in
        // the picker listener work on non-null strings.
        if (TextUtils.isEmpty(mProvinceInt))
            mProvinceInt = "";
        if (TextUtils.isEmpty(mCityInt))
            mCityInt = "";
        if (TextUtils.isEmpty(mDistrictInt))
            mDistrictInt = "";
        getPCD();
        // In edit mode a missing country code falls back to 86 and is shown with a plus sign, so
        // "86" or an absent extra both display "+86".
        if (mType > 0) {
            String countryCode = consigneeMobileCode;
            if (TextUtils.isEmpty(consigneeMobileCode))
                countryCode = "86";
            countryCode = "+" + countryCode;
            etConsigneeName.setText(consignee);
            etMobile.setText(consigneeMobile);
            tvMobileCode.setText(countryCode);
            etAddressDetail.setText(consigneeAddress);
            mNbv.setCenterTxtOrIcon("编辑收货地址", 0);
        } else {
            mNbv.setCenterTxtOrIcon("新建收货地址", 0);
        }
        etConsigneeName.requestFocus();
        // The right navigation button stays disabled until the picker listener sees a changed
        // region code.
        mNbv.setRightEnabled(false);
        // Keeps the picker from opening before getPCD has finished building the maps.
        rlAddressLayout.setEnabled(false);
    }

    private void getPCD() {
        // mProvinces must be filled synchronously here, because Observable.from reads it right
        // away.
        getProvinces();
        mProvinceMap = new HashMap<>();
        mCityMap = new HashMap<>();
        mDistrictMap = new HashMap<>();
        // Walks every province, then each city, then each county, recording value-to-label pairs
        // in the three maps. The county step emits true per county, and last() passes on only the
        // final item, so the subscriber runs once on the main thread after the whole tree is
        // walked.
        Subscription subscription = Observable.from(mProvinces)
                .flatMap(new Func1<Province, Observable<Province.City>>() {
                    @Override
                    public Observable<Province.City> call(Province province) {
                        String provinceLabel = province.getLabel();
                        String provinceValue = province.getValue();
                        mProvinceMap.put(provinceValue, provinceLabel);
                        return Observable.from(province.getChildren());
                    }
                })
                .flatMap(new Func1<Province.City, Observable<Province.City.County>>() {
                    @Override
                    public Observable<Province.City.County> call(Province.City city) {
                        String cityLabel = city.getLabel();
                        String cityValue = city.getValue();
                        mCityMap.put(cityValue, cityLabel);
                        return Observable.from(city.getChildren());
                    }
                })
                .map(new Func1<Province.City.County, Boolean>() {
                    @Override
                    public Boolean call(Province.City.County county) {
                        String districtLabel = county.getLabel();
                        String districtValue = county.getValue();
                        mDistrictMap.put(districtValue, districtLabel);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .last()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Resolves the codes from the intent; an unknown or empty code yields an
                        // empty label.
                        mProvince = mProvinceMap.get(mProvinceInt);
                        mCity = mCityMap.get(mCityInt);
                        mDistrict = mDistrictMap.get(mDistrictInt);
                        if (TextUtils.isEmpty(mProvince))
                            mProvince = "";
                        if (TextUtils.isEmpty(mCity))
                            mCity = "";
                        if (TextUtils.isEmpty(mDistrict))
                            mDistrict = "";
                        // The labels are joined with single spaces, e.g. "A", "B", "C" become "A B
                        // C"; the text is left unchanged when all three labels are empty.
                        if (!TextUtils.isEmpty(mProvince) || !TextUtils.isEmpty(mCity) || !TextUtils.isEmpty(mDistrict))
                            addressDec.setText(mProvince + " " + mCity + " " + mDistrict);
                        rlAddressLayout.setEnabled(true);
                    }
                });
        // Registers the work with the presenter's CompositeSubscription alongside its other
        // subscriptions.
        presenter.getCompositeSubscription().add(subscription);
    }

    private void getProvinces() {
        try {
            // The TypeToken carries the generic List<Province> type to Gson, whose default List
            // implementation is ArrayList, so the cast holds. On IOException the stack trace is
            // printed and mProvinces keeps its previous value.
            Type token = new TypeToken<List<Province>>() {
            }.getType();
            InputStream is = mContext.getAssets().open("area2.json");
            mProvinces = (ArrayList<Province>) new Gson().fromJson(new InputStreamReader(is), token);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindEvent() {
        etConsigneeName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit marks the form changed through the inherited isChange flag.
                isChange = true;
                isNameEnable = s.length() != 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the text to MAX_COUNT characters and puts the cursor at the end; pasting 35
                // characters leaves the first 30. The setText call fires the watcher again, but
                // the length is then 30, so it does not loop.
                if (s.length() > MAX_COUNT) {
                    s.delete(MAX_COUNT, s.length());
                    etConsigneeName.setText(s.subSequence(0, MAX_COUNT));
                    etConsigneeName.setSelection(MAX_COUNT);
                }
            }
        });
        etMobile.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isChange = true;
                isTelEnable = s.length() != 0;
            }
        });
        etAddressDetail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isChange = true;
                isAddressEnable = s.length() != 0;
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etConsigneeName.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                String mobileCode = tvMobileCode.getText().toString().trim();
                String BaseAddress = addressDec.getText().toString().trim();
                String DetailAddress = etAddressDetail.getText().toString().trim();
                // All five trimmed values must be non-empty, otherwise only a toast is shown.
                // BaseAddress is the region text that getPCD or the picker put in addressDec.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)
                        && !TextUtils.isEmpty(mobileCode) && !TextUtils.isEmpty(BaseAddress)
                        && !TextUtils.isEmpty(DetailAddress)) {
                    // The plus sign is stripped, so "+86" is sent as "86".
                    mobileCode = mobileCode.replace("+", "");
                    UserAddressesRequestParam param = new UserAddressesRequestParam();
                    param.consignee = name;
                    // The region codes reach the request as ints, parsed from the stored strings.
                    param.province = Integer.parseInt(mProvinceInt);
                    param.city = Integer.parseInt(mCityInt);
                    param.district = Integer.parseInt(mDistrictInt);
                    param.address_detail = DetailAddress;
                    param.mobile = mobile;
                    param.mobile_country_code = mobileCode;
                    // mType picks the create call or the update call with mAddress_id; any other
                    // value sends nothing.
                    if (mType == TYEP_CREATE) {
                        presenter.PostUserAddresses(param);
                    } else if (mType == TYEP_MODIGY) {
                        presenter.PutUserAddressesId(mAddress_id, param);
                    }
                } else {
                    ToastUtils.showShort("输入项不可为空,请检查输入项!");
                }
            }
        });
        tvMobileCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code must match the check in onActivityResult.
                ARouter.getInstance().build("/account/CountryActivity").navigation(CreateEditAddressActivity.this, Common.REQ_CODE_COUNTRY);
            }
        });
        rlAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled on tap and re-enabled 1000 ms later by showCitesPopUpWindow,
                // so taps within that second do not open a second popup.
                rlAddressLayout.setEnabled(false);
                showCitesPopUpWindow();
            }
        });
    }

    //创建城市选择器弹框
    private void showCitesPopUpWindow() {
        SimpleSystemServiceUtils.hideSoftInput(mContext);
        // The popup receives the full tree and the current codes as its starting selection; the
        // soft keyboard is hidden first so it does not cover the popup.
        checkAddressPopWindow = new CheckAddressWindow(mContext, mProvinces, mProvinceInt, mCityInt, mDistrictInt);
        checkAddressPopWindow.setOnAddressSelectedListener(mOnAddressSelectedListener);
        checkAddressPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //设置防抖时间
        rlAddressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlAddressLayout.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * For each level whose code is null or differs from the selection, the listener marks the form
     * changed, enables the right navigation button and stores the new label and code. Levels left
     * unchanged keep their earlier label, so the joined text always shows all three parts.
     */
    OnAddressSelectedListener mOnAddressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(Province province, Province.City city, Province.City.County county) {
            if (mProvinceInt == null || !mProvinceInt.equals(province.getValue())) {
                isChange = true;
                mNbv.setRightEnabled(true);
                mProvince = province.getLabel();
                mProvinceInt = province.getValue();
            }
            if (mCityInt == null || !mCityInt.equals(city.getValue())) {
                isChange = true;
                mNbv.setRightEnabled(true);
                mCity = city.getLabel();
                mCityInt = city.getValue();
            }
            if (mDistrictInt == null || !mDistrictInt.equals(county.getValue())) {
                isChange = true;
                mNbv.setRightEnabled(true);
                mDistrict = county.getLabel();
                mDistrictInt = county.getValue();
            }
            if (!TextUtils.isEmpty(mProvince) || !TextUtils.isEmpty(mCity) || !TextUtils.isEmpty(mDistrict))
                addressDec.setText(mProvince + " " + mCity + " " + mDistrict);
        }
    };

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the country picker is handled.
        if (resultCode == RESULT_OK && requestCode == Common.REQ_CODE_COUNTRY) {
            CountryCode countryCode = (CountryCode) data.getSerializableExtra("it_country_code_item");
            String currentMobileCode = tvMobileCode.getText().toString();
            String mobileCode = "+" + countryCode.getCode();
            // The first character, the plus sign, is dropped before comparing: "+86" becomes 86.
            // isChange is true only when the chosen code differs, and isTelEnable mirrors it.
            isChange = !(NumberFormatterUtils.parseInt(currentMobileCode.substring(1)) == countryCode.getCode());
            isTelEnable = isChange;
            tvMobileCode.setText(mobileCode);
        }
    }

    @Override
    public void PostUserAddresses_Success(GetUserAddressesResponse response) {
        // Posts the saved address id so listeners can refresh, and clears isChange before
        // finishing.
        AddressListEvent addressListEvent = new AddressListEvent();
        addressListEvent.address_id = response.address_id.toString();
        EventBus.getDefault().post(addressListEvent);
        isChange = false;
        ToastUtils.showShort("保存成功");
        finish();
    }

    @Override
    public void PostUserAddresses_Fail() {

    }

    @Override
    public void PutUserAddressesId_Success(GetUserAddressesResponse response) {
        // Same flow as the create success: the event carries the updated id, and isChange is
        // cleared before finish().
        AddressListEvent addressListEvent = new AddressListEvent();
        addressListEvent.address_id = response.address_id.toString();
        EventBus.getDefault().post(addressListEvent);
        isChange = false;
        ToastUtils.showShort("修改成功");
        finish();
    }

    @Override
    public void PutUserAddressesId_Fail() {

    }
}
