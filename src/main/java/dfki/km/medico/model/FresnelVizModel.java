package dfki.km.medico.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import dfki.km.medico.vizualisations.Vizualisation;

import fr.inria.jfresnel.Format;
import fr.inria.jfresnel.FresnelDocument;
import fr.inria.jfresnel.Lens;
import fr.inria.jfresnel.fsl.FSLHierarchyStore;
import fr.inria.jfresnel.fsl.FSLNSResolver;
import fr.inria.jfresnel.fsl.jena.FSLJenaEvaluator;
import fr.inria.jfresnel.fsl.jena.FSLJenaHierarchyStore;
import fr.inria.jfresnel.jena.FresnelJenaParser;
import fr.inria.jfresnel.jena.JenaFormat;
import fr.inria.jfresnel.jena.JenaLens;
import fr.inria.jfresnel.sparql.jena.SPARQLJenaEvaluator;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;
import org.semanticdesktop.aperture.vocabulary.FRESNEL;

/**
 * The FresnelVizModel administrates the connection between the RDF data model
 * and the GUI. It parses a lens file and ontologies and determines which lens
 * every resource should be displayed. It further extracts the right statements
 * to be displayed.
 *
 */
@SuppressWarnings("restriction")
public final class FresnelVizModel {

	private static Logger logger = Logger.getLogger(FresnelVizModel.class);

	/**
	 * The fsl name space resolver.
	 */
	private FSLNSResolver nsr;

	/**
	 * The fsl hierarchy store.
	 */
	private FSLHierarchyStore fhs;

	private FSLJenaEvaluator fje;

	private List<Vizualisation> views;

	private FresnelDocument fd;

	private Model unified;

	private Map<Resource, JenaLens> resourceMap;

	/**
	 * Constructor for the FresnelVizModel, parsing the given lens file.
	 */
	public FresnelVizModel(File lensFile) {
		// The evaluator and every lens parser share this resolver and hierarchy store, so both
		// must exist before the evaluator is built and before any lens file is parsed. Only the
		// rdf prefix is bound here.
		nsr = new FSLNSResolver();
		nsr.addPrefixBinding("rdf",
				"http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		fhs = new FSLJenaHierarchyStore();
		fje = new FSLJenaEvaluator(nsr, fhs);
		views = new ArrayList<>();
		// Collects the statements of every ontology added later; label, comment and measure
		// lookups read from this model, not from the model being rendered.
		unified = ModelFactory.createDefaultModel();
		// Must come last, because the parser uses nsr and fhs, which have to be set already.
		addLensFile(lensFile);

	}

	/**
	 * Method to get the rdfs:comment of a property from the loaded ontologies
	 * 
	 * @param pro
	 * @return the comment or an empty string if none was found
	 */
	public String getOntologyComment(Property pro){
		try {
			// Only the first rdfs:comment is used. Any failure, such as a non-literal object, also
			// yields "".
			NodeIterator iter = unified.listObjectsOfProperty(pro, RDFS.comment);
			if(iter.hasNext()){
				String result = iter.nextNode().asNode().getLiteralValue().toString();
				iter.close();
				return result;
			}
			iter.close();
			return "";
					
		} catch (Exception e) {
			return "";
		}
		
	}
	
	/**
	 * Method to get the measure of a property
	 * 
	 * @param r
	 */
	public String getMeasure(Resource r) {
		Property p = ResourceFactory.createProperty("http://ontologies.example/medico/unified/mdo#isMeasuredIn");
		NodeIterator iter = unified.listObjectsOfProperty(r, p);
			try {
				// Only the first isMeasuredIn value is used. When there is none, nextNode throws
				// and the catch turns that into "".
				return iter.nextNode().asNode().getLiteralValue().toString();
			} catch (Exception e) {
				return "";				
			}
	}
	
	/**
	 * Collects display labels for r in this order: its own rdfs:label, then an rdfs:label from the
	 * ontologies, then its local name, or its full URI if the local name is empty. The list always
	 * ends up with at least one entry, which callers rely on when they call get(0).
	 */
	public ArrayList<String> getLabels(Resource r) {
		ArrayList<String> list = new ArrayList<String>();
				
		if (r.getModel() != null
				&& r.getProperty(RDFS.label) != null) {
			RDFNode obj = r.getProperty(RDFS.label).getObject();
			// A label whose text is empty or the string "null" is skipped.
			if(obj != null && !obj.toString().equals("null") && !obj.toString().equals("")){
				
				list.add(r.getProperty(RDFS.label).getString());						
			}					

		}	
		
		
		// trying to get a label out of the ontology
		Statement type = unified.getProperty(r, RDFS.label);		
		unified.listResourcesWithProperty(RDFS.label);
				
		// if the ontology has a label for this property, take this one
		if(type != null){
			list.add(type.getObject().asNode().getLiteralValue().toString());
		}		
		
		// else try to get the browsable part of the uri
		if(list.isEmpty()){
			list.add(r.getLocalName());
			if(list.get(0).equals("")){
				list.remove(0);
				list.add(r.getURI());
			}
		}
		
return list;		
}

	
	/**
	 * Method to add Ontologies for to display the ontology-based values of the
	 * properties
	 * 
	 * @param f
	 */
	public void addOntology(File f) {
		try (FileInputStream in = new FileInputStream(f)) {
			// The file URI serves as both ontology URI and location. The statements are also
			// copied into unified so that ontology labels, comments and measures can be looked up.
			// Any failure is logged and the ontology is skipped.
			fhs.addOntology(f.toURI().toString(), f.toURI().toString());
			Model tmp = ModelFactory.createDefaultModel().read(in, "", "RDF/XML");
			unified.add(tmp.listStatements());
			tmp.close();
		} catch (Exception e) {
			logger.warn("Couldn't add the ontology: " + f.toString());
			logger.error(e.getMessage());
		}		
	}
	
	/**
	 * Method to load a lens file
	 * 
	 * @param f
	 */
	public void parseLensFile(File f) {
		addLensFile(f);
	}
	
	/**
	 * Method to create a FresnelJenaParser and parse the given file
	 * 
	 * @param f
	 */
	private void addLensFile(File f) {
		FresnelJenaParser fp = new FresnelJenaParser(nsr, fhs);
		// Each parse replaces fd, so only the lens file parsed last is used for lookups.
		fd = fp.parse(f, (short) 1);
	}
	
	
	
	/**
	 * Method showing the given Model according to the given lenses. Examines
	 * the properties of the model and the associated lenses
	 * 
	 * @param m
	 */
	public void renderModel(Model m) {
		// Only resources with an rdf:type are considered. resourceMap is rebuilt on every call, so
		// lenses set through addLens for an earlier model are dropped. Views are notified once,
		// even when no resource got a lens.
		ResIterator iter = m.listResourcesWithProperty(RDF.type);
		resourceMap = new HashMap<Resource, JenaLens>();		
		ArrayList<Resource> resourceList = new ArrayList<Resource>();

		JenaLens lens = null;
		Resource r;
		while (iter.hasNext()) {
			r = iter.nextResource();

			// get all the lenses and find a matching one
			lens = findLens(r);

			// fire an event only if we found a relating lens
			if (lens != null) {
				resourceMap.put(r, lens);
				resourceList.add(r);
				lens = null;
			}

		}

		fireModelChanged(resourceList);
	}
	
	/**
	 * Lenses with purpose 1 are held back. The first other lens that selects r wins, in document
	 * order. Only if none does are the held-back lenses tried, in the same order. Returns null
	 * when nothing matches.
	 */
	private JenaLens findLens(Resource r){
		Lens[] lenses = fd.getLenses();
		List<JenaLens> defaultLenses = new ArrayList<JenaLens>();
		for (Lens lens : lenses) {
			JenaLens jl = (JenaLens) lens;
			
			// if the purpose for this lens is set to default, set it for possible usage later
			if (jl.getPurpose() == 1) {
				defaultLenses.add(jl);				
			
				continue;
			}

			if (jl.selectsByBCD(r) || jl.selectsByBID(r)
					|| jl.selectsByFID(r, fje)){
				return jl;
												
				// sanity check
			} else if (jl.getBasicInstanceDomains() != null) {
				Set<String> instanceDomains = new HashSet<String>();
				for (String domain : jl.getBasicInstanceDomains()) {
					instanceDomains.add(domain);
				}
					
				// r always has an rdf:type here, because renderModel only lists such resources.
				// Only one type statement is compared, as a string, against the instance domains.
				if (instanceDomains.contains(r.getProperty(RDF.type)
						.getObject().toString())) {
					
					return jl;
				}
			}
		}
		
		for (JenaLens jl : defaultLenses) {
			if (jl.selectsByBCD(r) || jl.selectsByBID(r)
					|| jl.selectsByFID(r, fje))
				return jl;
		}
		
		return null;
	}

	/**
	 * renderModel must have run first, since resourceMap is created there.
	 */
	public JenaLens getLens(Resource r) {
		return resourceMap.get(r);
	}

	public List<Statement> getStatements(Resource r) {
		JenaLens lens = resourceMap.get(r);
		if(lens == null){
			return new ArrayList<Statement>();	
		}
		// An empty list, never null, is returned when r has no lens or the lens yields nothing.
		List<Statement> list = lens.getPropertyValuesToDisplay(r, fje,
				new SPARQLJenaEvaluator());
		if(list == null){
			return new ArrayList<Statement>();
		}
		return list;
	}
	
	/**
	 * This method is used to add the corresponding sublens to a certain resource
	 * in the resourceMap.
	 * @param r - The resource.
	 * @param sublens - The sublens.
	 */
	public void addLens(Resource r, Statement sublens){
		// The object of the sublens statement is used as the URI of a lens in fd. It replaces any
		// lens r had before.
		resourceMap.put(r, (JenaLens) fd.getLens(sublens.getObject().toString()) );
	}

	/**
	 * A method to find a {@link JenaFormat} which respects a given
	 * {@link Property}.
	 *
	 * @param property
	 *            The {@link Property} for which we need a {@link JenaFormat}.
	 * @return {@link JenaFormat} instance or null, if no corresponding
	 *         {@link JenaFormat} was found.
	 */
	public JenaFormat findFormat(Property property) {
		JenaFormat jFormat = null;
		// The first format in document order whose property domain matches wins.
		for (Format f : fd.getFormats()) {
			jFormat = (JenaFormat) f;
			if (jFormat.selectsByBPD(property))
				return jFormat;
		}
		return null;
	}

	/**
	 * This method evaluates whether, according to the lens of the given
	 * resource, the subject of the {@link Statement} has sub-resources or not.
	 * @param r - The resource whose lens is used.
	 * @param stmt - A {@link Statement}.
	 * @return true if the lens declares sublenses for it, false otherwise.
	 */
	public boolean isSubResource(Resource r, Statement stmt){
		JenaLens jl = resourceMap.get(r);
		if(jl != null){
			JenaLens.PropertyDescriptionProperties desc = jl.getPropertyDescriptionProperties(stmt.getSubject());
			// A missing description or sublens array counts as zero sublenses.
			int sublenses = desc != null ? (desc.sublens != null ? desc.sublens.length : 0) : 0;
			if(sublenses > 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This method returns the statements of the given resource whose property
	 * is the object of the given {@link Statement}. It is meant to be used
	 * after {@link #isSubResource(Resource, Statement)} returned true.
	 * @param r - The resource.
	 * @param stmt - A {@link Statement}.
	 * @return An iterator over the matching {@link Statement}s.
	 */
	public StmtIterator findSubResources(Resource r, Statement stmt){
		// The object of stmt must be usable as a property. The statements of r that have that
		// predicate are returned.
		return r.listProperties(stmt.getObject().as(Property.class));
	}
	
	public boolean addView(Vizualisation view) {
		return views.add(view);
	}

	private void fireModelChanged(List<Resource> resourceList) {
		for (Vizualisation viz : views) {
			// Views are called in registration order.
			viz.createVizualisation(resourceList);
		}

	}

	public boolean removeView(Vizualisation viz) {
		return views.remove(viz);
	}
	

	/**
	 * Renders an xsd:dateTime literal either as date or as time.
	 * 
	 * @param node
	 * @param date - true to render the date, false to render the time
	 * @return the rendered value, or the literal value if it can't be rendered
	 */
	public String renderDateTimeValues(RDFNode node, boolean date) {		
		Calendar cal;
		String type = null;
		// The raw literal value is returned when the datatype is missing or the value does not
		// parse.
		String result = node.asNode().getLiteralValue().toString();		
		try {
			type = node.asNode().getLiteralDatatype().getURI();
		} catch (Exception e) {
			logger.warn("Found no datatype for " + node.toString());
			return result;
		}
		
		try {
			cal = DatatypeConverter.parseDateTime(node.asNode().getLiteralValue().toString());			
		} catch (Exception e) {
			logger.warn("Was not able to parse time " + node.asNode().getLiteralValue().toString() + "\n");
			logger.error(e.getMessage());
			return result;
		} 	
	
		SimpleDateFormat df = null;		
		// Only xsd:dateTime is reformatted. Any other datatype that parses is returned raw. For
		// example, "2010-03-05T14:30:00" gives "14:30:00" for time and "2010-03-05" for date.
		if(type.equals("http://www.w3.org/2001/XMLSchema#dateTime")){
			if(!date){
			df = new SimpleDateFormat("HH:mm:ss");
		    result = df.format(cal.getTime());			
			} else {
				df = new SimpleDateFormat("yyyy-MM-dd");
			    result = df.format(cal.getTime());	
			}
		}
		
		return result;
	}
	
	/**
	 * Converts an age given in days into years.
	 * 
	 * @param node
	 * @return the age in years, or an empty string if it can't be parsed
	 */
	public String renderAge(RDFNode node) {
		int ageInDays = 0;
		String value = node.asNode().getLiteralValue().toString();
		String result = "";
		
		try {
			ageInDays = Integer.parseInt(value);
			// Integer division truncates, so 730 days gives "2" and 729 days gives "1".
			result = String.valueOf(ageInDays / 365);
		} catch (Exception e) {
			logger.warn("Was not able to parse time " + node.asNode().getLiteralValue().toString() + "\n");
			logger.error(e.getMessage());
			return "";
		} 	
			
		return result; 
	}
	
	/**
	 * @param r
	 * @return the fresnel:sublens statement of the resource, or null
	 */
	public Statement getSubResourceLens(Resource r){
		// If r has several sublens statements, only one is returned.
		return r.getProperty(ResourceFactory.createProperty(FRESNEL.sublens.toString()));
	}
}
