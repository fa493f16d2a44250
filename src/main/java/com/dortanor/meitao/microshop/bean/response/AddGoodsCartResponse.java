/*
 * Envelope for uploading locally stored rows. data.result matches the rows sent, by index.
 */
package com.dortanor.meitao.microshop.bean.response;

/**
 * Reply to the uploads of local rows: data.result has one int per row sent, 1 when it was stored (status 0 = ok).
 */
public class AddGoodsCartResponse {

    private int status;
    private String info;
    /**
     * For example, three rows sent and result [1, 0, 1] mean the second row was not stored, and
     * only that one needs sending again.
     */
    private IntListBean data;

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

    public IntListBean getData() {
        return data;
    }

    public void setData(IntListBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AddGoodsCartResponse [status=" + status + ", info=" + info + ", data=" + data + "]";
    }
}
