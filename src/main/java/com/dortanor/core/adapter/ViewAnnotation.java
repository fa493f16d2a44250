/*
 * Method annotation kept at runtime so it can be read by reflection, carrying a view id and an
 * HTML flag that defaults to false.
 */
package com.dortanor.core.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public  @interface ViewAnnotation {
	int viewId();
	boolean isHtml() default false;
}
