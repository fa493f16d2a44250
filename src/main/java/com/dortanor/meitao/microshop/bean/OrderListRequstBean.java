/*
 * Envelope for one page of the order list. The list of orders, the page numbers and the payment
 * types all sit in the nested Data. data stays null until set, so check status before reading it.
 */
package com.dortanor.meitao.microshop.bean;

import com.dortanor.meitao.microshop.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to view_order_all and anonymous_view_order_all: one page of orders and the payment types
 * (status 0 = ok).
 */
public class OrderListRequstBean {

    private int status;
    private String info;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderListRequstBean [status=" + status + ", info=" + info + ", data=" + data + "]";
    }

    /**
     * page is the page answered, total_page the number of pages.
     */
    public static class Data {

        /**
         * page and total_page decide whether more can be fetched: page 2 with total_page 3 leaves
         * one more page, while page equal to total_page is the last one.
         */
        private int page;
        private int total_page;
        /**
         * The payment types come with every page, not only with the first.
         */
        private ArrayList<PaymentType> pay_list;
        /**
         * Orders map straight to OrderModel, so the page can be handed to code that works on
         * models without any conversion.
         */
        private List<OrderModel> order_list;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public ArrayList<PaymentType> getPay_list() {
            return pay_list;
        }

        public void setPay_list(ArrayList<PaymentType> pay_list) {
            this.pay_list = pay_list;
        }

        public List<OrderModel> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderModel> order_list) {
            this.order_list = order_list;
        }

        @Override
        public String toString() {
            return "Data [page=" + page + ", total_page=" + total_page + ", pay_list=" + pay_list
                    + ", order_list=" + order_list + "]";
        }
    }
}
