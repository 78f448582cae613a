/*
 * Checks that both conversions in Util, the whole-model one and the one from a statement iterator,
 * keep a literal and a resource statement. The test also checks that the literal's lexical form
 * survives the trip into Jena.
 */
package dfki.km.medico.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class UtilTest {

	@Test
	public void bothConversionsKeepTheStatements() {
		Model model = RDF2Go.getModelFactory().createModel();
		model.open();
		model.addStatement(new URIImpl("urn:patient"), new URIImpl("urn:weight"), "72.5");
		model.addStatement(new URIImpl("urn:patient"), new URIImpl("urn:study"), new URIImpl("urn:study1"));
		assertEquals(2, Util.convertModels(model).size());
		com.hp.hpl.jena.rdf.model.Model converted = Util.convertStatementsToJenaModels(model.iterator());
		assertEquals(2, converted.size());
		assertEquals("72.5", converted.getResource("urn:patient")
				.getProperty(converted.getProperty("urn:weight")).getString());
	}
}
