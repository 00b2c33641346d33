/*
 * Declares an empty class with no fields or methods.
 */
package com.drabedex.edu.module.main.helper;

public class Placeholder {
}
