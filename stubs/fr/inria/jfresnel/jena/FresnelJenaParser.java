/*
 * Stand-in for JFresnel, which no registry serves: reads a Fresnel lens file with Jena into its
 * lenses and formats, in document order, and binds the file's prefixes for FSL.
 */
package fr.inria.jfresnel.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.vocabulary.RDF;

import fr.inria.jfresnel.Format;
import fr.inria.jfresnel.FresnelDocument;
import fr.inria.jfresnel.Lens;
import fr.inria.jfresnel.fsl.FSLHierarchyStore;
import fr.inria.jfresnel.fsl.FSLNSResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.system.StreamRDFLib;
import org.apache.jena.riot.system.StreamRDFWrapper;

public class FresnelJenaParser {

	static final String NS = "http://www.w3.org/2004/09/fresnel#";

	private final FSLNSResolver nsr;

	public FresnelJenaParser(FSLNSResolver nsr, FSLHierarchyStore fhs) {
		this.nsr = nsr;
	}

	static Property term(String localName) {
		return ResourceFactory.createProperty(NS + localName);
	}

	/**
	 * @param reader - 1 for N3/Turtle, anything else for RDF/XML
	 */
	public FresnelDocument parse(File f, short reader) {
		final Model model = ModelFactory.createDefaultModel();
		final List<Node> lensNodes = new ArrayList<Node>();
		final List<Node> formatNodes = new ArrayList<Node>();
		RDFDataMgr.parse(new StreamRDFWrapper(StreamRDFLib.graph(model.getGraph())) {
			@Override
			public void triple(Triple t) {
				if (t.getPredicate().equals(RDF.type.asNode())) {
					if (t.getObject().equals(term("Lens").asNode())) {
						lensNodes.add(t.getSubject());
					} else if (t.getObject().equals(term("Format").asNode())) {
						formatNodes.add(t.getSubject());
					}
				}
				super.triple(t);
			}

			@Override
			public void prefix(String prefix, String iri) {
				nsr.addPrefixBinding(prefix, iri);
				super.prefix(prefix, iri);
			}
		}, f.toURI().toString(), reader == 1 ? Lang.TURTLE : Lang.RDFXML);

		List<Lens> lenses = new ArrayList<Lens>();
		for (Node n : lensNodes) {
			lenses.add(new JenaLens(model.getRDFNode(n).asResource()));
		}
		List<Format> formats = new ArrayList<Format>();
		for (Node n : formatNodes) {
			formats.add(new JenaFormat(model.getRDFNode(n).asResource()));
		}
		return new FresnelDocument(lenses, formats);
	}
}
