/*
 * Loads the shipping addresses for a list screen and hands them to AddressListUI as
 * CustomerAddress objects. requestAddressList picks the source. With no auth token it reads cloned
 * rows from the local database and reports them at once. Otherwise it sends a network request
 * whose outcome arrives in onSuccess or onFailure. onSuccess converts the server's AddressTemp
 * records through transferData, and the inherited empty view and progress dialog are switched
 * around each request. getDefaultAddress picks the default entry out of a list that is already
 * loaded.
 */
package com.dortanor.meitao.microshop.address.presenter;

import android.text.TextUtils;
import android.view.View;

import com.dortanor.core.exception.BaseError;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.api.error.BasicAPIError;
import com.dortanor.meitao.app.api.error.BasicAPIErrorHandler;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.presenter.BasicNetworkPresenter;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.address.bean.AddressData;
import com.dortanor.meitao.microshop.address.bean.AddressTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取收货地址列表
 */
public class AddressListPresenter extends
        BasicNetworkPresenter<AddressListPresenter.AddressListUI, AddressData> {
    private AddressListUI ui;

    public AddressListPresenter(boolean isFragment, AddressListUI ui) {
        super(isFragment);
        this.ui = ui;
    }

    /**
     * Returns null rather than an empty list when DBUtils has no instance or the query throws; the
     * exception is only logged.
     */
    public List<CustomerAddress> getAllDataFromDb() {
        List<CustomerAddress> mCustomerAddresses = null;
        DBUtils dbUtils = DBUtils.getInstance(CuliuApplication.getContext());
        if (dbUtils != null) {
            try {
                mCustomerAddresses = dbUtils.getAllClonedCustomerAddresses();
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
            }
        }

        return mCustomerAddresses;
    }

    /**
     * Returns the first entry whose isDefault is 1, e.g. flags [0,1,1] give the second entry; it
     * returns null for a null list or when no entry is default.
     */
    public CustomerAddress getDefaultAddress(List<CustomerAddress> l) {
        CustomerAddress result = null;
        if (l != null) {
            for (CustomerAddress ca : l) {
                if (ca.getIsDefault() == 1) {
                    result = ca;
                    break;
                }
            }
            return result;
        }
        return null;
    }

    // 请求收货地址列表
    public void requestAddressList() {

        String token = AccountUtils.getAuthToken(getActivity());
        // An empty token skips the network entirely: local rows are reported, with null replaced
        // by an empty list so the UI always receives a list here.
        if (TextUtils.isEmpty(token)) {
            List<CustomerAddress> i = getAllDataFromDb();
            if (i == null) {
                i = new ArrayList<CustomerAddress>();
            }
            ui.onRequestSuccess(i);
        } else {
            // The outcome comes back through onSuccess or onFailure, not as a return value.
            execute(URL.URL_MICROSHOP_HOST,
                    Params.addressDownloadRequestParams(), AddressData.class);
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // Runs the inherited refresh handling first, then repeats the same token check and request
        // path.
        super.onRefreshButtonClick(v);
        requestAddressList();
    }

    /**
     * Converts server records into CustomerAddress objects. id and is_default must be numeric
     * text, and a single NumberFormatException discards the whole list and returns null.
     */
    public List<CustomerAddress> transferData(
            ArrayList<AddressTemp> data) {
        List<CustomerAddress> customerAddressesList = new ArrayList<CustomerAddress>();

        try {
            for (AddressTemp tempData : data) {

                CustomerAddress customerAddress = new CustomerAddress();

                customerAddress.setAreaId(tempData.getArea_id());
                customerAddress.setCustomerName(tempData.getUser_name());
                customerAddress
                        .setCustomerPhoneNumber(tempData.getMobilephone());
                customerAddress
                        .setDetailedAddress(tempData.getStreet());
                customerAddress
                        .setIsDefault(Integer.parseInt(tempData.getIs_default()));

                ArrayList<String> area_list = tempData.getArea_list();

                if (area_list != null) {
                    // The area list is mapped by its length. Three entries fill province, city and
                    // district in order. Two entries, e.g. [A, B], give province A, city A and
                    // district B. Any other length, or a null list, leaves all three as empty
                    // strings.
                    switch (area_list.size()) {

                        case 2:
                            customerAddress.setProvince(area_list.get(0));
                            customerAddress.setCity(area_list.get(0));
                            customerAddress.setDistrict(area_list.get(1));
                            break;
                        case 3: {
                            customerAddress.setProvince(area_list.get(0));
                            customerAddress.setCity(area_list.get(1));
                            customerAddress.setDistrict(area_list.get(2));
                            break;
                        }
                        default:
                            customerAddress.setProvince("");
                            customerAddress.setCity("");
                            customerAddress.setDistrict("");
                    }
                } else {
                    customerAddress.setProvince("");
                    customerAddress.setCity("");
                    customerAddress.setDistrict("");
                }


                // For example "42" becomes 42L; an empty or non-numeric id throws into the catch
                // below and drops every record converted so far.
                customerAddress.setId(Long.parseLong(tempData.getId()));


                customerAddressesList.add(customerAddress);
            }
            return customerAddressesList;
        } catch (NumberFormatException e) {
            DebugLog.i(e.getMessage());

            return null;
        }

    }

    @Override
    protected void onPreExecute() {
        // Switches the empty view back to content, clearing any earlier empty or error state
        // before the progress dialog appears.
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }

        showProgressDialog();
    }

    @Override
    public void onSuccess(AddressData response) {
        dismissProgressDialog();
        // A missing response or missing data shows only the empty view, and AddressListUI is not
        // called in that case.
        if (response != null && response.getData() != null) {
            if (!response.isRequestSuccess()) {
                // A failed status goes through BasicAPIErrorHandler and then AbnormalState with
                // the server's status code. The early return below stops the method only when the
                // activity is gone.
                BasicAPIError apiError = new BasicAPIError(response.getStatus(),
                        response.getInfo());
                ErrorHandlerExecutor.execute(new BasicAPIErrorHandler(),
                        apiError);
                int status = response.getStatus();
                if (mEmptyView != null) {
                    mEmptyView.showEmptyView();
                }

                if (getActivity() == null) {
                    return;
                }
                new AbnormalState(getActivity(), status, false, true);
            }

            if (mEmptyView != null) {
                mEmptyView.showContent();
            }
            ArrayList<AddressTemp> tempAddressList = response
                    .getData();
            if(tempAddressList != null){
                // transferData can return null on a malformed id or is_default, and that null is
                // passed on as it is.
                ui.onRequestSuccess(transferData(tempAddressList));
            }else {
                ui.onRequestSuccess(new ArrayList<CustomerAddress>());
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
        }
    }

    @Override
    public void onFailure(NetWorkError error) {
        dismissProgressDialog();
        // The UI is told first, then EmptyViewErrorHandler updates the empty view for the same
        // error.
        ui.onRequestFailed(error);
        ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(),
                mEmptyView), error);
    }

    /**
     * Callbacks the screen implements; onRequestSuccess serves both the local-database path and
     * the network path.
     */
    public interface AddressListUI extends BaseUI {
        void onRequestFailed(BaseError error);

        void onRequestSuccess(List<CustomerAddress> addressList);
    }

}
