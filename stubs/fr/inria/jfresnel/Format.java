/*
 * Stand-in for JFresnel, which no registry serves: the base of a Fresnel format.
 */
package fr.inria.jfresnel;

public abstract class Format {
}
