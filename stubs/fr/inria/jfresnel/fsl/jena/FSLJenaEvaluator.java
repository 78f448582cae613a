/*
 * Stand-in for JFresnel, which no registry serves: evaluates FSL instance selectors of one step,
 * "*" or "prefix:Local", on Jena resources.
 */
package fr.inria.jfresnel.fsl.jena;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import fr.inria.jfresnel.fsl.FSLHierarchyStore;
import fr.inria.jfresnel.fsl.FSLNSResolver;

public class FSLJenaEvaluator {

	private final FSLNSResolver nsr;

	private final FSLHierarchyStore fhs;

	public FSLJenaEvaluator(FSLNSResolver nsr, FSLHierarchyStore fhs) {
		this.nsr = nsr;
		this.fhs = fhs;
	}

	/**
	 * @return true if r has the selector's class, or a subclass of it, as rdf:type
	 */
	public boolean selects(String selector, Resource r) {
		String step = selector.trim();
		if (step.equals("*")) {
			return true;
		}
		int colon = step.indexOf(':');
		String type = nsr.getNamespaceURI(step.substring(0, colon)) + step.substring(colon + 1);
		for (Statement s : r.listProperties(RDF.type).toList()) {
			String uri = s.getResource().getURI();
			if (type.equals(uri) || fhs.isSubclassOf(uri, type)) {
				return true;
			}
		}
		return false;
	}
}
