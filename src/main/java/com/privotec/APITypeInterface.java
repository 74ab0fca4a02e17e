/*
 * Declares the alias accessor implemented by API type enums such as APITypeIntenal.
 */
package com.privotec;

public interface APITypeInterface {

    String getAlias();


}
