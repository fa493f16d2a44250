/*
 * Single event that CategoryFragment answers by re-requesting the parent categories.
 */
package com.dortanor.meitao.category;

public enum CategoryEvent {
    /**
     * 刷新分类页的父分类
     */
    EVENT_REFRESH_CATEGORY;
}
