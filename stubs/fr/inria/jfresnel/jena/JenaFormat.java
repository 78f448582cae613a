/*
 * Stand-in for JFresnel, which no registry serves: a Fresnel format read from a Jena model.
 */
package fr.inria.jfresnel.jena;

import static fr.inria.jfresnel.jena.FresnelJenaParser.term;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import fr.inria.jfresnel.Format;

public class JenaFormat extends Format {

	private final Resource format;

	JenaFormat(Resource format) {
		this.format = format;
	}

	public boolean selectsByBPD(Property p) {
		return format.hasProperty(term("propertyFormatDomain"), p);
	}

	/**
	 * @return the format's fresnel:label, or null
	 */
	public String getValueLabel() {
		Statement label = format.getProperty(term("label"));
		return label != null && label.getObject().isLiteral() ? label.getString() : null;
	}

	/**
	 * @return 0 without fresnel:value, 4 for fresnel:externalLink, 1 for any other term
	 */
	public int getValueType() {
		Statement value = format.getProperty(term("value"));
		if (value == null) {
			return 0;
		}
		return value.getObject().equals(term("externalLink")) ? 4 : 1;
	}

	public String getValueTypeName() {
		Statement value = format.getProperty(term("value"));
		return value == null ? null : value.getResource().getLocalName();
	}

	public String getURI() {
		return format.getURI();
	}
}
