/*
 * Validates a shipping address entered on a form, stores it in the local database and uploads it
 * to the server. Each check method shows a toast naming the problem and returns false. The &&
 * chains in checkFillInfo and saveAddressInfo stop at the first failing field, so only one toast
 * appears. saveAddressInfo chooses insert or update by its isAdd code. requestAddAddress and
 * requestModifyAddress record a PageProperty in pp before sending, and onSuccess reads pp to
 * decide how to parse the reply and what to pass to AddressUI.handleBack.
 */
package com.dortanor.meitao.microshop.address.presenter;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.common.CommonRegex;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.presenter.BasicNetworkPresenter;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.abnormalstate.CallBackAbnormal;

import java.util.ArrayList;

/**
 * 收货地址的校验、保存与上传
 */
public class AddressPresenter extends BasicNetworkPresenter<AddressPresenter.AddressUI, String> {

    private AddressUI ui;
    /**
     * Set by the two request methods and read in onSuccess. The most recent request call decides
     * how the next reply is parsed, and a null value falls through to the modify branch.
     */
    private PageProperty pp;
    /**
     * Fetched once in the constructor and shared by the insert and update helpers.
     */
    private DBUtils dbUtils;

    public AddressPresenter(boolean isFragment, AddressUI ui) {
        super(isFragment);
        this.ui = ui;
        dbUtils = DBUtils.getInstance(APP.getInstance()
                .getContext());
    }

    // 判断信息是否填写完整
    public boolean checkFillInfo(CustomerAddress ca) {
        // A null address counts as incomplete without showing any toast.
        if (ca == null) {
            return false;
        } else {
            return checkDeliverName(ca.getCustomerName())
                    && checkCellphoneNumber(ca.getCustomerPhoneNumber())
                    && checkAddress(ca.getProvince())
                    && checkAddress(ca.getCity())
                    && checkAddress(ca.getDistrict())
                    && checkAddressDetail(ca.getDetailedAddress());
        }
    }

    // 隐藏输入法
    public void hideSoftKeyboard(TextView saveAddress) {
        // The keyboard is closed for whatever window the given view is attached to.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(saveAddress.getWindowToken(), 0);
    }

    // 检查姓名
    public boolean checkDeliverName(String name) {
        // Empty names and one-character names are rejected with separate messages, e.g. "A" fails
        // the length test and "AB" passes.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getActivity(), "填写信息不全，请补充姓名");
            return false;
        } else {
            if (name.length() < 2) {
                ToastUtils.showShort(getActivity(), "姓名无效，请填写2-15个字符");
                return false;
            } else {
                return true;
            }
        }

    }

    // 打开GPS
    public void openGPS() {
        LocationManager mLocationMgr = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // Location settings open only when the GPS provider is off; 0 is the request code the
        // activity gets back in onActivityResult.
        if (!mLocationMgr.isProviderEnabled("gps")) {
            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivityForResult(i, 0);
        }
    }

    // 检查省市区选择器状态，如果为空提示用户选择省市区
    public boolean checkAddress(String provincedb) {
        // Shared by province, city and district, so all three fields show the same missing-area
        // message.
        if (TextUtils.isEmpty(provincedb)) {
            ToastUtils.showShort(getActivity(), "填写信息不全，请补充省市地区");
            return false;
        }
        return true;
    }

    // 检查详细地址
    public boolean checkAddressDetail(String address_Detail) {
        if (TextUtils.isEmpty(address_Detail)) {
            ToastUtils.showShort(getActivity(), "填写信息不全，请补充详细地址");
            return false;
        } else {
            // Details shorter than 4 characters are rejected, e.g. "12" fails and "No.1" passes.
            if (address_Detail.length() < 4) {
                ToastUtils.showShort(getActivity(), "详细地址无效");
                return false;
            } else {
                return true;
            }
        }
    }

    // 检查手机号码
    public boolean checkCellphoneNumber(String phone_Number) {
        if (TextUtils.isEmpty(phone_Number)) {
            ToastUtils.showShort(getActivity(), "填写信息不全，请补充手机号码");
        } else {
            // The mobile-number pattern itself lives in CommonRegex. Both the empty case and a
            // mismatch fall through to the single return false below.
            boolean telNum = CommonRegex
                    .matchCNMobileNumber(phone_Number);
            if (telNum) {
                return true;
            } else {
                ToastUtils.showShort(getActivity(), "手机号格式无效");
            }
        }
        return false;
    }

    // 保存地址，一部分操作在本地，一部分操作在网络
    // 此函数表示本地保存
    public boolean saveAddressInfo(CustomerAddress ca, int isAdd) {
        boolean result = false;
        // Runs the same validation chain as checkFillInfo but without the null check, so ca must
        // be non-null.
        if (checkDeliverName(ca.getCustomerName())
                && checkCellphoneNumber(ca.getCustomerPhoneNumber())
                && checkAddress(ca.getProvince())
                && checkAddress(ca.getCity())
                && checkAddress(ca.getDistrict())
                && checkAddressDetail(ca.getDetailedAddress())) {
            // isAdd uses the same 1/2 codes as AddressEvent.addOrModify. Any other value skips the
            // database and returns false without a toast.
            if (isAdd == 1) {
                try {
                    // Exceptions are logged, and result stays false.
                    result = saveAddress2Db(ca);

                } catch (Exception e) {
                    ToastUtils.showShort(getActivity(), "保存失败");
                    DebugLog.i(e.getMessage());
                }

                if (!result) {
                    ToastUtils.showShort(getActivity(), "保存失败");
                    result = false;
                } else {
                    ToastUtils.showShort(getActivity(), "保存成功");
                }
            } else if (isAdd == 2) {
                try {
                    result = updateAddress2Db(ca);
                } catch (Exception e) {
                    ToastUtils.showShort(getActivity(), "修改失败");
                    DebugLog.i(e.getMessage());
                }

                if (!result) {
                    ToastUtils.showShort(getActivity(), "修改失败");
                    result = false;
                } else {
                    ToastUtils.showShort(getActivity(), "修改成功");
                }
            }

        }
        return result;
    }


    public boolean saveAddress2Db(CustomerAddress customerAddress) {
        // insertCustomerAddress returns the new row id, 0 when the insert failed.
        return dbUtils.insertCustomerAddress(customerAddress, true) > 0;
    }

    /**
     * 更新地址到数据库
     */
    private boolean updateAddress2Db(CustomerAddress customerAddress) {
        // Reports true whenever the update returns without throwing; any exception reaches the
        // catch in saveAddressInfo.
        dbUtils.updateCustomerAddress(customerAddress, true);
        return true;
    }

    // 涉及到网络请求
    // 添加地址
    public void requestAddAddress(ArrayList<CustomerAddress> addressLists,
                                  PageProperty pp) {
        // pp is stored before execute so that onSuccess reads the reply as an add.
        this.pp = pp;
        execute(URL.URL_MICROSHOP_HOST,
                Params.addressUploadRequestParams(addressLists), String.class);

    }

    // 修改地址
    public void requestModifyAddress(ArrayList<CustomerAddress> addressLists,
                                     PageProperty pp) {
        // pp is stored as MODIFY before execute so that onSuccess takes the status-only branch.
        this.pp = pp;
        execute(URL.URL_MICROSHOP_HOST,
                Params.addressModifyRequestParams(addressLists), String.class);

    }

    @Override
    protected void onPreExecute() {
        showProgressDialog();
    }

    @Override
    public void onSuccess(String response) {
        dismissProgressDialog();
        // An add reply carries the new id at data.result[0].result, e.g.
        // {"status":0,"data":{"result":[{"result":"57"}]}} yields handleBack(57), and an empty
        // result array yields handleBack(0).
        if (pp == PageProperty.ADD) {
            try {
                JSONObject jsonObject = (JSONObject) JSON.parse(response);
                int status = (Integer) jsonObject.get("status");
                String info = jsonObject.getString("info");
                if (status == 0) {// 请求成功
                    try {
                        JSONObject data = (JSONObject) jsonObject.get("data");
                        // A null data object ends handling without calling handleBack at all.
                        if (data != null) {
                            JSONArray result = (JSONArray) data.get("result");
                            if (result != null && result.size() > 0) {
                                // Calling toString before parseLong accepts the id whether the
                                // JSON holds a number or a string.
                                long addressID = Long
                                        .parseLong(((JSONObject) result.get(0))
                                                .get("result").toString());
                                ui.handleBack(addressID);
                            } else {
                                ui.handleBack(0);
                            }
                        }

                    } catch (Exception e) {
                        // Any problem while reading data, such as a non-numeric id, still reports
                        // back with id 0.
                        DebugLog.i(e.getMessage());
                        ui.handleBack(0);
                    }
                } else {
                    // A non-zero status goes to AbnormalState, whose callback shows the add-failed
                    // toast; handleBack is not called.
                    if (getActivity() == null) {
                        return;
                    }
                    new AbnormalState(getActivity(), status, false, true,
                            new CallBackAbnormal() {
                                @Override
                                public void handAbnormalStatus(String info,
                                                               int status) {
                                    ToastUtils.showShort(getActivity(), "添加失败");
                                }
                            });

                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the UI gets no callback.
                DebugLog.i(e.getMessage());
            }
        } else {
            try {
                JSONObject jsonObject = (JSONObject) JSON.parse(response);
                int status = (Integer) jsonObject.get("status");
                String info = (String) jsonObject.get("info");
                if (status == 0) {// 请求成功
                    // A modify reply is read only for its status, so success always reports id 0.
                    ui.handleBack(0);
                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    new AbnormalState(getActivity(), status, false, true,
                            new CallBackAbnormal() {
                                @Override
                                public void handAbnormalStatus(String info,
                                                               int status) {
                                    ToastUtils.showShort(getActivity(), "修改失败");
                                }
                            });

                }
            } catch (JSONException e) {
                DebugLog.i(e.getMessage());
            }
        }

    }

    @Override
    public void onFailure(NetWorkError error) {
        // Only the dialog is dismissed; AddressUI gets no callback for network failures.
        dismissProgressDialog();
    }

    public interface AddressUI extends BaseUI {
        /**
         * Receives the new address id after an add, or 0 when the reply had no id or after a
         * modify.
         */
        void handleBack(long addressId);
    }

    // 页面跳转属性，主要决定了返回响应的处理
    // ADD：添加
    // MODIFY : 修改
    public static enum PageProperty {
        ADD, MODIFY;
    }

}
