/*
 * Stand-in for JFresnel, which no registry serves: the class hierarchy of the ontologies that FSL
 * expressions are evaluated against.
 */
package fr.inria.jfresnel.fsl;

public abstract class FSLHierarchyStore {

	public abstract void addOntology(String uri, String location);

	/**
	 * @return true if sub is a subclass of sup, directly or through other classes
	 */
	public abstract boolean isSubclassOf(String sub, String sup);
}
