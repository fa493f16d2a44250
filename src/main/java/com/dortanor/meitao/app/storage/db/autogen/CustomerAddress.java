/*
 * Maps the stored address entity for greenDAO; CustomerAddressDao reads and writes it only through
 * the nine column accessors and the full constructor. Since bindValues and readEntity never touch
 * the five kept fields, values set through setArea_id, setUser_name and the like are gone after a
 * save and reload. Two pairs overlap: areaId is stored while area_id is not, and is_default is
 * text while isDefault is an Integer, with nothing here converting between them.
 */
package com.dortanor.meitao.app.storage.db.autogen;

/**
 * Entity mapped to table "CUSTOMER_ADDRESS". An address of the local address book; isDefault is 1
 * for the default address, else 0. The kept fields are not stored: they hold the address as the
 * shop server sends it.
 */
public class CustomerAddress implements java.io.Serializable {

    private static final long serialVersionUID = -4370287740829561253L;

    /**
     * Long, not long, so null means not yet inserted; the DAO then leaves the key to SQLite and
     * writes the new row id back through setId.
     */
    private Long id;
    private String customerName;
    private String customerPhoneNumber;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    /**
     * Integer, so a NULL column reads back as null rather than 0; unboxing that null into an int
     * throws NullPointerException, so check for null first.
     */
    private Integer isDefault;
    private String areaId;

    // KEEP FIELDS - put your custom fields here
    private String area_id;
    private String user_name;
    private String mobilephone;
    private String street;
    /**
     * A text flag set apart from isDefault: setting one leaves the other unchanged.
     */
    private String is_default;
    // KEEP FIELDS END

    public CustomerAddress() {
    }

    /**
     * Fills only the key; the other fields stay null, and bindValues writes them as SQL NULL.
     */
    public CustomerAddress(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows column offsets 0 to 8, as readEntity uses them; swapping two String
     * arguments compiles but puts values in the wrong fields.
     */
    public CustomerAddress(Long id, String customerName, String customerPhoneNumber, String province, String city, String district, String detailedAddress, Integer isDefault, String areaId) {
        this.id = id;
        this.customerName = customerName;
        this.customerPhoneNumber = customerPhoneNumber;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detailedAddress = detailedAddress;
        this.isDefault = isDefault;
        this.areaId = areaId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhoneNumber() {
        return customerPhoneNumber;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        this.customerPhoneNumber = customerPhoneNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    // KEEP METHODS - put your custom methods here
    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
    // KEEP METHODS END

}
