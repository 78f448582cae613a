/*
 * Tests ContentPaneVis by rendering the example data through FresnelVizModel and walking the
 * components inside its scroll pane. With several main resources the viewport holds a JTabbedPane
 * with one tab per resource; with one it holds a JLayeredPane directly. Label texts are gathered
 * depth-first in component order, so expected lists read in on-screen order. setUp matches
 * FresnelVizModelTest's and reuses its data loader.
 */
package dfki.km.medico.vizualisations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import dfki.km.medico.model.FresnelVizModel;
import dfki.km.medico.model.FresnelVizModelTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentPaneVisTest {

	private FresnelVizModel model;
	private ContentPaneVis<MouseAdapter> vis;
	private Model data;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		model = new FresnelVizModel(new File("example/lenses.n3"));
		model.addOntology(new File("example/ontology.rdf"));
		vis = new ContentPaneVis<MouseAdapter>(model, new MouseAdapter() {
		});
		model.addView(vis);
		data = FresnelVizModelTest.exampleData();
	}

	/**
	 * JLabel is itself a Container, so it must be tested first, or labels would be descended into
	 * instead of collected.
	 */
	private static List<JLabel> labels(Container c, List<JLabel> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) {
				found.add((JLabel) child);
			} else if (child instanceof Container) {
				labels((Container) child, found);
			}
		}
		return found;
	}

	private static List<String> texts(Container c) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : labels(c, new ArrayList<JLabel>())) {
			texts.add(label.getText());
		}
		return texts;
	}

	/**
	 * The cast only holds when several main resources were rendered; a single resource leaves a
	 * JLayeredPane in the viewport.
	 */
	private List<String> tabTitles() {
		JTabbedPane tabs = (JTabbedPane) vis.getPanel().getViewport().getView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		return titles;
	}

	private Container tab(String title) {
		JTabbedPane tabs = (JTabbedPane) vis.getPanel().getViewport().getView();
		// A missing title gives index -1, and getComponentAt then throws instead of returning
		// null.
		return (Container) tabs.getComponentAt(tabTitles().indexOf(title));
	}

	@Test
	public void aTabForEachMainResourceWithFormattedRowsAndNestedStudies() {
		model.renderModel(data);
		assertEquals(new HashSet<String>(Arrays.asList("Anna Schmidt", "Bernd Weber", "Scanner, room 3")),
				new HashSet<String>(tabTitles()));
		Container anna = tab("Anna Schmidt");
		assertEquals("Anna Schmidt", ((TitledBorder) ((JLayeredPane) anna).getBorder()).getTitle());
		assertEquals(Arrays.asList("label", "Anna Schmidt", "Date of birth", "1950-04-12 ", "Age", "60 year(s)",
				"Weight", "72.5 kg", "Record",
				"<html><a href=\"http://records.example/patients/1\" class=\"externalLink\">"
						+ "http://records.example/patients/1</a></html>",
				"Study", "label", "MR head", "Time of study", "14:30:00 "), texts(anna));
		JLabel birth = labels(anna, new ArrayList<JLabel>()).get(2);
		assertEquals("The day the patient was born.", birth.getToolTipText());
		// the untyped study, shown through the sublens
		assertTrue(texts(tab("Bernd Weber")).containsAll(Arrays.asList("Study", "CT thorax", "09:15:00 ")));
		// Compared as sets because fresnel:allProperties keeps the data's order.
		assertEquals(new HashSet<String>(Arrays.asList("label", "Scanner, room 3", "Field strength", "1.5")),
				new HashSet<String>(texts(tab("Scanner, room 3"))));
	}

	@Test
	public void aStudyOfTwoPatientsIsNestedInBothAlsoWhenRenderedAgain() {
		Resource carl = data.createResource("http://data.example/medico/patient3");
		carl.addProperty(RDF.type, data.createResource("http://ontologies.example/medico/unified/mdo#Patient"));
		carl.addProperty(RDFS.label, "Carl Braun");
		carl.addProperty(data.createProperty("http://ontologies.example/medico/unified/mdo#hasStudy"),
				data.getResource("http://data.example/medico/study1"));
		model.renderModel(data);
		model.renderModel(data);
		assertEquals(4, tabTitles().size());
		assertTrue(texts(tab("Anna Schmidt")).contains("MR head"));
		assertTrue(texts(tab("Carl Braun")).contains("MR head"));
	}

	@Test
	public void subResourcesThatReferToEachOtherAreEachShownOnce() throws Exception {
		File lenses = tmp.newFile("cycle.n3");
		Files.write(lenses.toPath(), ("@prefix fresnel: <http://www.w3.org/2004/09/fresnel#> .\n"
				+ "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .\n"
				+ "@prefix mdo: <http://ontologies.example/medico/unified/mdo#> .\n"
				+ "@prefix : <http://ontologies.example/medico/lenses#> .\n"
				+ ":studyLens a fresnel:Lens ; fresnel:classLensDomain mdo:Study ; fresnel:showProperties"
				+ " ( rdfs:label [ fresnel:property mdo:ofPatient ; fresnel:sublens :patientLens ] ) .\n"
				+ ":patientLens a fresnel:Lens ; fresnel:classLensDomain mdo:Patient ; fresnel:showProperties"
				+ " ( rdfs:label [ fresnel:property mdo:hasStudy ; fresnel:sublens :studyLens ] ) .\n").getBytes("UTF-8"));
		model = new FresnelVizModel(lenses);
		vis = new ContentPaneVis<MouseAdapter>(model, new MouseAdapter() {
		});
		model.addView(vis);
		data.getResource("http://data.example/medico/study1").addProperty(
				data.createProperty("http://ontologies.example/medico/unified/mdo#ofPatient"),
				data.getResource("http://data.example/medico/patient1"));
		model.renderModel(data);
		assertEquals(2, tabTitles().size());
		List<String> texts = texts((Container) vis.getPanel().getViewport().getView());
		assertTrue(texts.contains("MR head") && texts.contains("Anna Schmidt"));
		assertEquals(texts.indexOf("Anna Schmidt"), texts.lastIndexOf("Anna Schmidt"));
	}

	@Test
	public void oneMainResourceIsShownWithoutTabs() {
		model.renderModel(data);
		Resource patient = data.getResource("http://data.example/medico/patient2");
		Model one = ModelFactory.createDefaultModel();
		for (Statement s : patient.listProperties().toList()) {
			one.add(s);
		}
		model.renderModel(one);
		assertTrue(vis.getPanel().getViewport().getView() instanceof JLayeredPane);
	}

	@Test
	public void anEmptyListBuildsNothing() {
		vis.createVizualisation(new ArrayList<Resource>());
		assertNull(vis.getPanel().getViewport().getView());
		assertEquals(2, vis.getMaximumListLength(new ArrayList<ArrayList<Statement>>(Arrays.asList(
				new ArrayList<Statement>(), new ArrayList<Statement>(Arrays.asList((Statement) null, null))))));
	}
}
