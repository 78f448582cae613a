package dfki.km.medico.utils;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Statement;
import org.ontoware.rdf2go.model.Syntax;

/**
 * Class containing helpful methods.
 *
 */
public class Util {

	/**
	 * Converts one {@link org.ontoware.rdf2go.model.Model}
	 * into a {@link com.hp.hpl.jena.rdf.model.Model}.
	 * @param rdf2goModel - The RDF2Go Model.
	 * @return The RDF2Go model as a Jena Model.
	 */
	public static Model convertModels(org.ontoware.rdf2go.model.Model rdf2goModel) {

		// The conversion goes through an RDF/XML string: RDF2Go serializes the model, and Jena
		// parses it back with an empty base URI.
		Model jenaModel = ModelFactory.createDefaultModel();
		StringWriter myWriter = new StringWriter();
		StringReader reader = null;
		try {
			rdf2goModel.writeTo(myWriter);

			reader = new StringReader(rdf2goModel.serialize(Syntax.RdfXml));

		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		jenaModel.read(reader, "");

		return jenaModel;
	}

	/**
	 * Helping method to convert an iteration of
	 * {@link org.ontoware.rdf2go.model.Statement}s to an equivalent Jena Model.
	 * @param i - An iteration of {@link org.ontoware.rdf2go.model.Statement}s.
	 * @return The equivalent Jena Model.
	 */
	public static Model convertStatementsToJenaModels(ClosableIterator<Statement> i) {
		// The iterator's statements are copied into a fresh RDF2Go model, which is then converted
		// like any other.
		org.ontoware.rdf2go.model.Model rdf2goModel = RDF2Go.getModelFactory()
				.createModel();
		rdf2goModel.open();
		rdf2goModel.addAll(i);
		Model jenaModel = convertModels(rdf2goModel);
		rdf2goModel.close();
		return jenaModel;
	}
}
