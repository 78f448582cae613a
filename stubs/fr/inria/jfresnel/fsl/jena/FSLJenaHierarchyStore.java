/*
 * Stand-in for JFresnel, which no registry serves: a class hierarchy read with Jena from
 * ontologies in RDF/XML.
 */
package fr.inria.jfresnel.fsl.jena;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDFS;

import fr.inria.jfresnel.fsl.FSLHierarchyStore;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class FSLJenaHierarchyStore extends FSLHierarchyStore {

	private final Model ontologies = ModelFactory.createDefaultModel();

	@Override
	public void addOntology(String uri, String location) {
		ontologies.add(ModelFactory.createDefaultModel().read(location, "RDF/XML"));
	}

	@Override
	public boolean isSubclassOf(String sub, String sup) {
		Set<Resource> seen = new HashSet<Resource>();
		Deque<Resource> open = new ArrayDeque<Resource>();
		open.add(ontologies.createResource(sub));
		while (!open.isEmpty()) {
			for (RDFNode o : ontologies.listObjectsOfProperty(open.pop(), RDFS.subClassOf).toList()) {
				if (sup.equals(o.asResource().getURI())) {
					return true;
				}
				if (seen.add(o.asResource())) {
					open.add(o.asResource());
				}
			}
		}
		return false;
	}
}
