/*
 * Gives callers two fixed values, SEX_BOY and SEX_GIRL, to compare or switch on.
 */
package com.dortanor.meitao.app.model;

public enum Sex {
    SEX_BOY,
    SEX_GIRL
}
