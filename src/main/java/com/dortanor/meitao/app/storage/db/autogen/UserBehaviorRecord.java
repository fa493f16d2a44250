/*
 * Holds one user-behaviour event row: session id, event text, timestamp, an upload status and two
 * spare text columns, with a getter and setter for each. Every field is a boxed or reference type,
 * so any of them can be null. The Status enum names the upload states, but the status field holds
 * a plain Integer, and nothing in this class converts between the two.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import java.io.Serializable;

public class UserBehaviorRecord implements Serializable, Cloneable {

    /**
     * A fixed serialVersionUID keeps already serialized records readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    
    private String session_id;

    private String event;

    private Long timestamp;

    /**
     * A boxed Integer rather than Status; whatever code sets it decides how the enum states map to
     * numbers.
     */
    private Integer status;

    private String reserved_col_1;

    private String reserved_col_2;

    /**
     * Upload lifecycle named by the constant comments: newly added, then uploading, then uploaded.
     */
    public enum Status
    {
        /**
         * 刚添加的记录
         */
        NEWADDED,
        /**
         * 上传中
         */
        UPLOADING,
        /**
         * 已经上传
         */
        UPLOADED;
    }

    /**
     * A no-argument constructor leaves every field null.
     */
    public UserBehaviorRecord()
    {

    }

    public UserBehaviorRecord(Long id)
    {
        this.id = id;
    }

    /**
     * Arguments are positional in column order; swapping the two String arguments for the reserved
     * columns would compile without error and store them in the wrong columns.
     */
    public UserBehaviorRecord(Long id, String session_id, String event, Long timestamp, Integer status,
            String reserved_col_1, String reserved_col_2)
    {
        this.id = id;
        this.session_id = session_id;
        this.event = event;
        this.timestamp = timestamp;
        this.status = status;
        this.reserved_col_1 = reserved_col_1;
        this.reserved_col_2 = reserved_col_2;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }
    
    public String getSession_id()
    {
        return session_id;
    }

    public void setSession_id(String session_id)
    {
        this.session_id = session_id;
    }

    public String getEvent()
    {
        return event;
    }

    public void setEvent(String event)
    {
        this.event = event;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public String getReserved_col_1()
    {
        return reserved_col_1;
    }

    public void setReserved_col_1(String reserved_col_1)
    {
        this.reserved_col_1 = reserved_col_1;
    }

    public String getReserved_col_2()
    {
        return reserved_col_2;
    }

    public void setReserved_col_2(String reserved_col_2)
    {
        this.reserved_col_2 = reserved_col_2;
    }

    /**
     * Prints every field, null ones as "null", which makes it usable for logging a record before
     * its id is assigned.
     */
    @Override
    public String toString()
    {
        return "UserBehaviorRecord [id=" + id + ", session_id=" + session_id + ", event=" + event
                + ", timestamp=" + timestamp + ", status=" + status + ", reserved_col_1="
                + reserved_col_1 + ", reserved_col_2=" + reserved_col_2 + "]";
    }

    /**
     * Object.clone copies the field references; because Long, Integer and String are immutable,
     * changing a setter on the copy does not affect the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
