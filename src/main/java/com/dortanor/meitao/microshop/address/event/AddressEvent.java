/*
 * Mutable event object that carries address-screen state in public fields, plus a CustomerAddress
 * exposed through Lombok-generated accessors.
 */
package com.dortanor.meitao.microshop.address.event;

import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;

import lombok.Getter;
import lombok.Setter;

public class AddressEvent {
    public int flag;
    public int addOrModify; // 1：表示添加， 2：表示编辑
    public String areaId;
    public boolean noAddress = false;
    public int delAddrRefreshData;
    @Getter
    @Setter
    private CustomerAddress address;
}
