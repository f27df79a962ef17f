/*
 * Declares an empty public class with no fields or methods.
 */
package cj.math.transform;

public class Transform {
 
}
