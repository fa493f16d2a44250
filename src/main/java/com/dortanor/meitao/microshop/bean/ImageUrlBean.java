/*
 * Has no fields, so every instance serializes to nothing but its class.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;

/**
 * A picture of a product comment.
 */
public class ImageUrlBean implements Serializable {

    private static final long serialVersionUID = -3640104202032392522L;

}
