/*
 * Declares an empty public class with no fields or methods.
 */
package com.Bralanor.Care;

public class DataStoreClass  {
}
