/*
 * Tests FresnelVizModel against the lens file, ontology and Turtle data under example/. Each test
 * starts from a fresh model in setUp, with a view whose createVizualisation only records the
 * resource list it is handed into told. That lets a test check how often views were told and what
 * they were told. Tests call renderModel before asking for lenses or statements, and read the
 * results through helpers: lensOf gives a lens URI, predicates gives the ordered predicates.
 */
package dfki.km.medico.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import dfki.km.medico.vizualisations.Vizualisation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FresnelVizModelTest {

	/**
	 * Namespaces of the example files: ontology classes and properties, data resources, and
	 * lenses.
	 */
	static final String MDO = "http://ontologies.example/medico/unified/mdo#";
	static final String DATA = "http://data.example/medico/";
	static final String LENSES = "http://ontologies.example/medico/lenses#";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FresnelVizModel model;
	private Model data;
	/**
	 * One entry per call to the recording view, in call order, so a single render should add
	 * exactly one list.
	 */
	private final List<List<Resource>> told = new ArrayList<List<Resource>>();
	/**
	 * Built with a null listener, since the recording view never uses one.
	 */
	private Vizualisation<EventListener> view;

	/**
	 * Public and static so ContentPaneVisTest loads the same data; the relative path means tests
	 * must run from the project root.
	 */
	public static Model exampleData() {
		return ModelFactory.createDefaultModel().read(new File("example/data.ttl").toURI().toString(), "TURTLE");
	}

	@Before
	public void setUp() {
		// Rebuilt for each test because tests add triples to the data and swap the lens file.
		model = new FresnelVizModel(new File("example/lenses.n3"));
		model.addOntology(new File("example/ontology.rdf"));
		view = new Vizualisation<EventListener>(model, null) {
			@Override
			public void createVizualisation(List<Resource> resourceList) {
				told.add(resourceList);
			}
		};
		model.addView(view);
		data = exampleData();
	}

	private Resource data(String name) {
		return data.getResource(DATA + name);
	}

	/**
	 * Null when no lens was chosen for the resource, so the assertions can compare URIs directly.
	 */
	private String lensOf(String name) {
		return model.getLens(data(name)) == null ? null : model.getLens(data(name)).getURI();
	}

	/**
	 * Keeps the order of getStatements, which statementsFollowTheLensOrder relies on.
	 */
	private List<Property> predicates(Resource r) {
		List<Property> result = new ArrayList<Property>();
		for (Statement s : model.getStatements(r)) {
			result.add(s.getPredicate());
		}
		return result;
	}

	@Test
	public void rendersEachTypedResourceWithItsLensAndTellsTheViewsOnce() {
		model.renderModel(data);
		assertEquals(1, told.size());
		assertEquals(new HashSet<Resource>(Arrays.asList(data("patient1"), data("patient2"), data("study1"),
				data("scanner1"))), new HashSet<Resource>(told.get(0)));
		assertEquals(LENSES + "patientLens", lensOf("patient1"));
		// the default lens, as no other lens selects a study
		assertEquals(LENSES + "studyLens", lensOf("study1"));
		// the FSL selector mdo:Device, through MRScanner and Scanner in the ontology
		assertEquals(LENSES + "deviceLens", lensOf("scanner1"));
		assertNull(lensOf("study2"));
	}

	@Test
	public void defaultLensLosesToAnotherThatSelects() {
		data("study1").addProperty(RDF.type, data.getResource(MDO + "Patient"));
		model.renderModel(data);
		assertEquals(LENSES + "patientLens", lensOf("study1"));
	}

	@Test
	public void parseLensFileReplacesTheLensesAndInstanceDomainsSelect() throws Exception {
		File lenses = tmp.newFile("lenses.n3");
		Files.write(lenses.toPath(), ("@prefix fresnel: <http://www.w3.org/2004/09/fresnel#> .\n"
				+ "<urn:lens> a fresnel:Lens ; fresnel:instanceLensDomain <" + DATA + "patient2>, <" + MDO
				+ "Study> ; fresnel:showProperties <" + RDFS.label + "> .").getBytes("UTF-8"));
		model.parseLensFile(lenses);
		model.renderModel(data);
		assertEquals("urn:lens", lensOf("patient2"));
		// an instance domain that names the resource's rdf:type
		assertEquals("urn:lens", lensOf("study1"));
		assertNull(lensOf("patient1"));
		assertEquals(Arrays.asList(RDFS.label), predicates(data("study1")));
	}

	@Test
	public void viewsAreToldOfAnEmptyListAndNoMoreOnceRemoved() {
		model.renderModel(ModelFactory.createDefaultModel());
		assertEquals(Arrays.asList(new ArrayList<Resource>()), told);
		assertTrue(model.removeView(view));
		model.renderModel(data);
		assertEquals(1, told.size());
	}

	@Test
	public void statementsFollowTheLensOrder() {
		model.renderModel(data);
		List<Property> patient = predicates(data("patient1"));
		assertEquals(Arrays.asList(RDFS.label, property("birthDate"), property("ageInDays"), property("weight"),
				property("homepage"), ResourceFactory.createProperty("http://www.w3.org/2004/09/fresnel#property")),
				patient);
		// fresnel:allProperties less the hidden rdf:type
		assertEquals(new HashSet<Property>(Arrays.asList(RDFS.label, property("fieldStrength"))),
				new HashSet<Property>(predicates(data("scanner1"))));
		// A resource without a lens gives an empty list, not null.
		assertTrue(model.getStatements(data("study2")).isEmpty());
	}

	private static Property property(String localName) {
		return ResourceFactory.createProperty(MDO + localName);
	}

	@Test
	public void labelsCommentsAndMeasuresComeFromTheOntologies() {
		Resource hasStudy = data.createResource(MDO + "hasStudy").addProperty(RDFS.label, "own");
		assertEquals(Arrays.asList("own", "Study"), model.getLabels(hasStudy));
		assertEquals(Arrays.asList("ageInDays"), model.getLabels(property("ageInDays")));
		assertEquals(Arrays.asList(DATA), model.getLabels(ResourceFactory.createResource(DATA)));
		assertEquals("The day the patient was born.", model.getOntologyComment(property("birthDate")));
		assertEquals("", model.getOntologyComment(property("homepage")));
		assertEquals("kg", model.getMeasure(property("weight")));
		assertEquals("", model.getMeasure(property("birthDate")));
	}

	@Test
	public void aMissingOntologyIsSkipped() {
		model.addOntology(new File("example/missing.rdf"));
		assertEquals(Arrays.asList("Date of birth"), model.getLabels(property("birthDate")));
	}

	@Test
	public void formatsAndRenderedValues() {
		assertEquals("Weight", model.findFormat(property("weight")).getValueLabel());
		assertNull(model.findFormat(RDFS.label));
		Resource study1 = data("study1");
		assertEquals("2010-03-05", model.renderDateTimeValues(study1.getProperty(property("studyTime")).getObject(), true));
		assertEquals("14:30:00", model.renderDateTimeValues(study1.getProperty(property("studyTime")).getObject(), false));
		assertEquals("2010-03-05", model.renderDateTimeValues(data.createTypedLiteral("2010-03-05",
				"http://www.w3.org/2001/XMLSchema#date"), true));
		assertEquals("soon", model.renderDateTimeValues(data.createTypedLiteral("soon",
				"http://www.w3.org/2001/XMLSchema#string"), true));
		assertEquals("2", model.renderAge(data.createLiteral("730")));
		assertEquals("", model.renderAge(data.createLiteral("two")));
	}

	@Test
	public void subResourcesGoThroughTheSublens() {
		model.renderModel(data);
		List<Statement> statements = model.getStatements(data("patient2"));
		Statement description = statements.get(statements.size() - 1);
		assertTrue(model.isSubResource(data("patient2"), description));
		assertFalse(model.isSubResource(data("patient2"), statements.get(0)));
		assertEquals(data("study2"), model.findSubResources(data("patient2"), description).nextStatement().getObject());
		Statement sublens = model.getSubResourceLens(description.getSubject());
		assertEquals(LENSES + "studyLens", sublens.getObject().toString());
		model.addLens(data("study2"), sublens);
		assertEquals(Arrays.asList(RDFS.label, property("studyTime")), predicates(data("study2")));
	}
}
