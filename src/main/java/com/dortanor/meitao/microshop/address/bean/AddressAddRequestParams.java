/*
 * Builds the JSON request body for address uploads with fastjson. Each CustomerAddress is copied
 * into an AddressTemp, with province, city and district packed in that order into area_list. The
 * list is then wrapped in an AddressDataTemp together with the method name, client type, app
 * version, package name, IMEI and auth token, and serialized. The one-argument overload always
 * uses the method address_add and sends an empty id. The two-argument overload takes the method
 * name from the caller and sends each address's stored id. Both overloads read device and account
 * values from the application context on every call.
 */
package com.dortanor.meitao.microshop.address.bean;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加收货地址请求参数生成器
 */
public class AddressAddRequestParams {
    /**
     * 将Java对象转换成Json数据，返回json字符串
     */
    public String generateRequest(List<CustomerAddress> addressList) {
        ArrayList<AddressTemp> tempList = new ArrayList<AddressTemp>();
        for (CustomerAddress tempAdddress : addressList) {

            AddressTemp at = new AddressTemp();
            // The id is sent as an empty string whatever the address's own id is; the other
            // overload sends the stored id instead.
            at.setId("");
            at.setArea_id(tempAdddress.getAreaId());
            // The order is index 0 province, 1 city, 2 district, which is the three-entry layout
            // that AddressListPresenter.transferData reads back.
            ArrayList<String> pcd = new ArrayList<String>();
            pcd.add(tempAdddress.getProvince());
            pcd.add(tempAdddress.getCity());
            pcd.add(tempAdddress.getDistrict());
            at.setArea_list(pcd);

            at.setStreet(tempAdddress.getDetailedAddress());
            at.setUser_name(tempAdddress.getCustomerName());
            at.setMobilephone(tempAdddress.getCustomerPhoneNumber());
            // is_default travels as text, e.g. Integer 1 becomes "1"; getIsDefault() must be
            // non-null for toString to work.
            at.setIs_default(tempAdddress.getIsDefault().toString());

            tempList.add(at);
        }
        AddressDataTemp adt = new AddressDataTemp();
        adt.setMethod("address_add");
        adt.setClient_type("android");
        adt.setClient_version(DeviceUtils.getVersionName(CuliuApplication
                .getContext()));
        adt.setPackage_name(CuliuApplication.getContext().getPackageName());
        adt.setImei(DeviceUtils.getImei(CuliuApplication.getContext()));
        adt.setToken(AccountUtils.getAuthToken(CuliuApplication.getContext()));
        adt.setAddress_list(tempList);

        return JSON.toJSONString(adt);

    }

    /**
     * 将Java对象转换成Json数据，返回json字符串
     */
    public String generateRequest(List<CustomerAddress> addressList,
                                  String methodName) {
        ArrayList<AddressTemp> tempList = new ArrayList<AddressTemp>();
        for (CustomerAddress tempAdddress : addressList) {

            AddressTemp at = new AddressTemp();
            // Concatenating with an empty string turns the stored numeric id into text, e.g. 42
            // becomes "42".
            at.setId("" + tempAdddress.getId());
            at.setArea_id(tempAdddress.getAreaId());
            ArrayList<String> pcd = new ArrayList<String>();
            pcd.add(tempAdddress.getProvince());
            pcd.add(tempAdddress.getCity());
            pcd.add(tempAdddress.getDistrict());
            at.setArea_list(pcd);

            at.setStreet(tempAdddress.getDetailedAddress());
            at.setUser_name(tempAdddress.getCustomerName());
            at.setMobilephone(tempAdddress.getCustomerPhoneNumber());
            at.setIs_default(tempAdddress.getIsDefault().toString());

            tempList.add(at);
        }
        AddressDataTemp adt = new AddressDataTemp();
        // The caller's method name replaces the fixed address_add used by the other overload;
        // everything else in the body is built the same way.
        adt.setMethod(methodName);
        adt.setClient_type("android");
        adt.setClient_version(DeviceUtils.getVersionName(CuliuApplication
                .getContext()));
        adt.setPackage_name(CuliuApplication.getContext().getPackageName());
        adt.setImei(DeviceUtils.getImei(CuliuApplication.getContext()));
        adt.setToken(AccountUtils.getAuthToken(CuliuApplication.getContext()));
        adt.setAddress_list(tempList);

        return JSON.toJSONString(adt);

    }

}
