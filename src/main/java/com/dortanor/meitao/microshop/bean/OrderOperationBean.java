/*
 * Models the reply to an order operation: a numeric status, an info message and an OrderOpData
 * payload. OrderOpData carries the order's resulting status and number, a fee, a pay number, a
 * list of OrderSn entries for orders that failed, and pay info entries; OrderSn wraps a single
 * order number. Both nested types are inner classes, so each instance is bound to an enclosing
 * one.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;
import java.util.List;

public class OrderOperationBean implements Serializable{

    private static final long serialVersionUID = -7121021530457095215L;
    
    private OrderOpData data;//返回的数据
    
    private String info; //提示信息
    /**
     * A primitive int, so it reads 0 until set, and a caller cannot tell an unset status from a
     * status of zero.
     */
    private int status; //服务器接口处理状态
     
    public OrderOpData getData() {
        return data;
    }
     
    public void setData(OrderOpData data) {
        this.data = data;
    }
     
    public String getInfo() {
        return info;
    }
     
    public void setInfo(String info) {
        this.info = info;
    }
     
    public int getStatus() {
        return status;
    }
     
    public void setStatus(int status) {
        this.status = status;
    }
     
    /**
     * Non-static inner class: creating one outside OrderOperationBean needs an enclosing instance
     * (outer.new OrderOpData()), and Java serialization of it also writes that enclosing bean.
     */
    public class OrderOpData implements Serializable{
        
        private static final long serialVersionUID = 657597711271313672L;
        
        public int getOrder_current_status() {
            return order_current_status;
        }
        public void setOrder_current_status(int order_current_status) {
            this.order_current_status = order_current_status;
        }
        
        public String getOrder_sn() {
            return order_sn;
        }
        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
        public double getTotal_fee() {
            return total_fee;
        }
        public void setTotal_fee(double total_fee) {
            this.total_fee = total_fee;
        }
        public List<OrderSn> getError_list() {
            return error_list;
        }
        public void setError_list(List<OrderSn> error_list) {
            this.error_list = error_list;
        }
        
        public List<OrderResponsePayInfosBean> getPay_info() {
            return pay_info;
        }
        public void setPay_info(List<OrderResponsePayInfosBean> pay_info) {
            this.pay_info = pay_info;
        }
        
        public String getPay_sn() {
            return pay_sn;
        }
        public void setPay_sn(String pay_sn) {
            this.pay_sn = pay_sn;
        }
        
        private int order_current_status;//删除、取消之后的状态 
         
        private String order_sn;//删除、取消之后该订单的编号
        
        /**
         * Held as a double here, while the other beans keep fees as String; binary floating point
         * cannot hold a decimal amount such as 0.1 exactly.
         */
        private double total_fee;
    
        private String pay_sn;

         
        
        private List<OrderOpData.OrderSn> error_list;//取消失败的订单编号
        
        private List<OrderResponsePayInfosBean> pay_info;
        
      /**
       * Also an inner class, bound to an OrderOpData instance, which is in turn bound to an
       * OrderOperationBean.
       */
      public class OrderSn implements Serializable{
          
          private static final long serialVersionUID = -4368382156947925726L;
          
          private String order_sn;
      
          public String getOrder_sn() {
              return order_sn;
          }
      
          public void setOrder_sn(String order_sn) {
              this.order_sn = order_sn;
          }
      }
    }
}
