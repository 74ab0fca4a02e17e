/*
 * Empty abstract base for classes that hold annotated script API methods.
 */
package com.privotec;

public abstract class TSysAPIGroup {

}
