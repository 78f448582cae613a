/*
 * Stand-in for JFresnel, which no registry serves: a Fresnel lens read from a Jena model, which
 * selects resources and lists what of them to show.
 */
package fr.inria.jfresnel.jena;

import static fr.inria.jfresnel.jena.FresnelJenaParser.term;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFList;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import fr.inria.jfresnel.Lens;
import fr.inria.jfresnel.fsl.jena.FSLJenaEvaluator;
import fr.inria.jfresnel.sparql.jena.SPARQLJenaEvaluator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JenaLens extends Lens {

	/**
	 * What a fresnel:PropertyDescription of the lens says.
	 */
	public static class PropertyDescriptionProperties {

		/**
		 * The URIs of the description's sublenses.
		 */
		public String[] sublens;
	}

	private static final Property INSTANCE_DOMAIN = term("instanceLensDomain");

	private static final Property SHOW = term("showProperties");

	private static final Property PROPERTY = term("property");

	private static final Property SUBLENS = term("sublens");

	private final Resource lens;

	JenaLens(Resource lens) {
		this.lens = lens;
	}

	@Override
	public String getURI() {
		return lens.getURI();
	}

	/**
	 * @return 1 for fresnel:defaultLens, else 0
	 */
	public int getPurpose() {
		return lens.hasProperty(term("purpose"), term("defaultLens")) ? 1 : 0;
	}

	public boolean selectsByBCD(Resource r) {
		for (Statement type : r.listProperties(RDF.type).toList()) {
			if (lens.hasProperty(term("classLensDomain"), type.getObject())) {
				return true;
			}
		}
		return false;
	}

	public boolean selectsByBID(Resource r) {
		return lens.hasProperty(INSTANCE_DOMAIN, r);
	}

	public String[] getBasicInstanceDomains() {
		List<String> uris = new ArrayList<String>();
		for (RDFNode domain : values(lens, INSTANCE_DOMAIN)) {
			if (domain.isURIResource()) {
				uris.add(domain.asResource().getURI());
			}
		}
		return uris.toArray(new String[0]);
	}

	public boolean selectsByFID(Resource r, FSLJenaEvaluator fje) {
		for (RDFNode domain : values(lens, INSTANCE_DOMAIN)) {
			if (domain.isLiteral() && (FresnelJenaParser.NS + "fslSelector").equals(domain.asLiteral().getDatatypeURI())
					&& fje.selects(domain.asLiteral().getLexicalForm(), r)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The statements of r to show, in the order of fresnel:showProperties. A property description
	 * with a sublens gives the lens file's (description, fresnel:property, p) statement instead.
	 */
	public List<Statement> getPropertyValuesToDisplay(Resource r, FSLJenaEvaluator fje, SPARQLJenaEvaluator sparql) {
		List<RDFNode> shown = values(lens, SHOW);
		Set<RDFNode> named = new HashSet<RDFNode>(values(lens, term("hideProperties")));
		for (RDFNode item : shown) {
			named.add(property(item));
		}
		List<Statement> result = new ArrayList<Statement>();
		for (RDFNode item : shown) {
			if (item.equals(term("allProperties"))) {
				for (Statement s : r.listProperties().toList()) {
					if (!named.contains(s.getPredicate())) {
						result.add(s);
					}
				}
			} else if (item.asResource().hasProperty(SUBLENS)) {
				if (r.hasProperty(property(item))) {
					result.add(item.asResource().getProperty(PROPERTY));
				}
			} else {
				result.addAll(r.listProperties(property(item)).toList());
			}
		}
		return result;
	}

	/**
	 * @return what the description node of this lens says, or null for any other resource
	 */
	public PropertyDescriptionProperties getPropertyDescriptionProperties(Resource node) {
		if (!node.hasProperty(PROPERTY) || !values(lens, SHOW).contains(node)) {
			return null;
		}
		List<String> uris = new ArrayList<String>();
		for (RDFNode sublens : values(node, SUBLENS)) {
			uris.add(sublens.asResource().getURI());
		}
		PropertyDescriptionProperties desc = new PropertyDescriptionProperties();
		desc.sublens = uris.toArray(new String[0]);
		return desc;
	}

	/**
	 * The property that an item of fresnel:showProperties stands for.
	 */
	private static Property property(RDFNode item) {
		Statement described = item.asResource().getProperty(PROPERTY);
		return (described == null ? item : described.getObject()).as(Property.class);
	}

	/**
	 * The values of p on subject, with the members of an RDF list in its place.
	 */
	private static List<RDFNode> values(Resource subject, Property p) {
		List<RDFNode> values = new ArrayList<RDFNode>();
		for (Statement s : subject.listProperties(p).toList()) {
			if (s.getObject().isResource() && s.getResource().hasProperty(RDF.first)) {
				values.addAll(s.getObject().as(RDFList.class).asJavaList());
			} else {
				values.add(s.getObject());
			}
		}
		return values;
	}
}
