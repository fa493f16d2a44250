/*
 * Holds the address_get reply with its status, message and address list; success is judged only by
 * status.
 */
package com.dortanor.meitao.microshop.address.bean;

import java.util.ArrayList;

/**
 * Reply to address_get: the address book of the account (status 0 = ok).
 */
public class AddressData {

    private int status;
    private String info;
    private ArrayList<AddressTemp> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ArrayList<AddressTemp> getData() {
        return data;
    }

    public void setData(ArrayList<AddressTemp> data) {
        this.data = data;
    }

    public boolean isRequestSuccess() {
        // Any status other than 0 counts as failure, whatever info says.
        return status == 0;
    }

    @Override
    public String toString() {
        return "AddressData [status=" + status + ", info=" + info + ", data=" + data + "]";
    }
}
