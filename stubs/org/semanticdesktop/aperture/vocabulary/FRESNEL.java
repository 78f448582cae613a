/*
 * Stand-in for Aperture's FRESNEL vocabulary class, which no registry serves: only the terms
 * that this project calls.
 */
package org.semanticdesktop.aperture.vocabulary;

import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class FRESNEL {

	public static final String NS_FRESNEL = "http://www.w3.org/2004/09/fresnel#";

	public static final URI property = new URIImpl(NS_FRESNEL + "property");

	public static final URI sublens = new URIImpl(NS_FRESNEL + "sublens");
}
