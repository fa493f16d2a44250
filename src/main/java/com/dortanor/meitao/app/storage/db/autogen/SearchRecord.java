/*
 * Holds one SEARCH_RECORD row: a searched keyword and a nullable Long id that stays null until
 * SearchRecordDao inserts the row and writes back the new row id.
 */
package com.dortanor.meitao.app.storage.db.autogen;

/**
 * Entity mapped to table "SEARCH_RECORD". One searched keyword; a higher id is a later search.
 */
public class SearchRecord implements java.io.Serializable {

    private static final long serialVersionUID = 5861245208736502913L;

    private Long id;
    private String keyword;

    public SearchRecord() {
    }

    public SearchRecord(Long id) {
        this.id = id;
    }

    public SearchRecord(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
