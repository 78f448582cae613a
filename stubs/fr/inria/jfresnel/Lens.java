/*
 * Stand-in for JFresnel, which no registry serves: the base of a Fresnel lens.
 */
package fr.inria.jfresnel;

public abstract class Lens {

	public abstract String getURI();
}
