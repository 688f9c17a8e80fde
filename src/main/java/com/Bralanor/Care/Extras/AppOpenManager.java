/*
 * Declares an empty class with no fields or methods.
 */
package com.Bralanor.Care.Extras;

public class AppOpenManager {
}
