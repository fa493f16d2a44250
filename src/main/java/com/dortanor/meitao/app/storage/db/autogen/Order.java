/*
 * Holds one row of the ORDER table as a plain bean: an order number and a verification key, plus a
 * nullable Long id that stays null until the first insert. OrderDao writes and reads all three
 * fields.
 */
package com.dortanor.meitao.app.storage.db.autogen;

/**
 * Entity mapped to table "ORDER". An order placed without an account: its number and the key that
 * lets the guest view it.
 */
public class Order implements java.io.Serializable {

    private static final long serialVersionUID = -1163306528890517045L;

    private Long id;
    private String order_sn;
    private String verify_key;

    public Order() {
    }

    public Order(Long id) {
        this.id = id;
    }

    public Order(Long id, String order_sn, String verify_key) {
        this.id = id;
        this.order_sn = order_sn;
        this.verify_key = verify_key;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getVerify_key() {
        return verify_key;
    }

    public void setVerify_key(String verify_key) {
        this.verify_key = verify_key;
    }

}
