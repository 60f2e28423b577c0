/*
 * Declares an empty final class that holds no constants.
 */
package com.support;

public final class ArrayResources {

}
