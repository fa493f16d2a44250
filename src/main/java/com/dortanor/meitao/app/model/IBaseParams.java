/*
 * A getter-only contract for an item's display and query parameters: type, title, description,
 * image URL and dimensions, id, template, stat URL, query, sort and sys.
 */
package com.dortanor.meitao.app.model;

public interface IBaseParams {

    public int getType();

    public String getStatUrl();

    public String getTitle();

    public String getDescription();

    public String getSys();

    public String getQuery();

    public String getSort();

    public int getImgHeight();

    public int getImgWidth();

    public String getId();

    public String getImgUrl();

    public String getTemplate();

}
