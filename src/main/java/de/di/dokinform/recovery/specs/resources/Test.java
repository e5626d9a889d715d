/*
 * Declares an empty public class with no fields or methods.
 */
package de.di.dokinform.recovery.specs.resources;

public class Test {

}
