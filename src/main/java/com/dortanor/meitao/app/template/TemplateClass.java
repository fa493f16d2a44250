/*
 * Runtime annotation placed on fields to name the activity class that a page name opens, read back
 * by reflection when navigating.
 */
package com.dortanor.meitao.app.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：activity标记
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TemplateClass {

    public Class<?> template();

}
