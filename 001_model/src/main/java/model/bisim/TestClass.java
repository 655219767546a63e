/*
 * Declares an empty public class with no declared fields or methods.
 */
package model.bisim;

public class TestClass {}
