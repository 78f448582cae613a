package dfki.km.medico.example;

import dfki.km.medico.model.FresnelVizModel;
import dfki.km.medico.utils.Util;
import dfki.km.medico.vizualisations.ContentPaneVis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Syntax;

/**
 * Shows RDF data in a window, laid out by a lens file, with labels, comments and units from an
 * ontology. Arguments: lens file (N3), ontology (RDF/XML), data (Turtle); the files in example/
 * when none are given.
 */
public class FresnelVizExample {

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		String[] files = args.length == 3 ? args
				: new String[] { "example/lenses.n3", "example/ontology.rdf", "example/data.ttl" };

		FresnelVizModel model = new FresnelVizModel(new File(files[0]));
		model.addOntology(new File(files[1]));
		ContentPaneVis<MouseAdapter> view = new ContentPaneVis<MouseAdapter>(model, new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				System.out.println(((JLabel) e.getSource()).getText());
			}
		});
		model.addView(view);

		Model data = RDF2Go.getModelFactory().createModel();
		data.open();
		try (InputStream in = new FileInputStream(files[2])) {
			data.readFrom(in, Syntax.Turtle);
		}
		model.renderModel(Util.convertModels(data));

		JFrame frame = new JFrame("Fresnel view");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(view.getPanel());
		frame.setSize(700, 500);
		frame.setVisible(true);
	}
}
