package dfki.km.medico.vizualisations;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import dfki.km.medico.model.FresnelVizModel;

import fr.inria.jfresnel.jena.JenaFormat;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.semanticdesktop.aperture.vocabulary.FRESNEL;

/**
 * Visualization, showing the RDF model inside a ContentPane, flat and table-ish.
 */
public class ContentPaneVis<T extends EventListener> extends Vizualisation<T> {

	// the main panel to display
	private JScrollPane panel;

	private static final Logger logger = Logger
			.getLogger(ContentPaneVis.class.getSimpleName());

	// panes already created for resources
	private final Map<Resource, JLayeredPane> processed;

	// resources shown as their own tab
	private final Set<Resource> mainResources;

	// resources whose panes are being built, so that a sub-resource referring back to one is skipped
	private final Set<Resource> building;

	/**
	 * Constructor which sets a reference on the {@link FresnelVizModel} and the
	 * {@link EventListener}.
	 * 
	 * @param m
	 * @param listener
	 */
	public ContentPaneVis(FresnelVizModel m, T listener) {
		super(m, listener);
		panel = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.setVisible(true);		
		// Both collections are refilled by each call to createVizualisation. Within it, a pane, once
		// built, stays cached and is reused whenever an equal resource shows up again.
		processed = new HashMap<Resource, JLayeredPane>();
		mainResources = new HashSet<Resource>();
		building = new HashSet<Resource>();
	}

	/**
	 * Method to create the Label with the right title and value, according to
	 * the lens.
	 * 
	 * @param s
	 * @param oldStatement
	 * @return
	 */
	private Container[] createJLabels(Resource r, Statement s, Statement oldStatement) {
		// Index 0 is the description and index 1 the value. For a sub-resource, index 1 is
		// replaced by its nested pane.
		Container[] panels = new Container[2];
		JLabel description = new JLabel();
		JLabel value = new JLabel();
		panels[0] = description;
		panels[1] = value;
		
		String comment = fresnelVizModel.getOntologyComment(s.getPredicate());
		description.setToolTipText(comment);
		
		Property property = s.getPredicate();
		ArrayList<String> list = null;
		
		// check if the property is in the fresnel document
		JenaFormat jFormat = fresnelVizModel.findFormat(property);

		// Check if we have at hand a sub description.
		if (fresnelVizModel.isSubResource(r, s)) {
			list = fresnelVizModel
					.getLabels(ResourceFactory.createResource(s.getObject()
							.toString()));
		
			ArrayList<JLayeredPane> p = createSubResource(r, s);
			// Only the first nested pane is shown, even when several objects match. With none, the
			// value stays empty.
			if (!p.isEmpty()) {
				panels[1] = p.get(0);
				((JComponent) panels[1]).setBorder(null);
			}
		} else if (jFormat != null) {
			list = fresnelVizModel.getLabels(property);	
			String fresnelLabel = jFormat.getValueLabel();
			
			// if the fresnel document contains a label for this format, set it to the beginning of the list
			if(fresnelLabel != null && fresnelLabel.length() != 0){
				list.add(0, fresnelLabel);
			}
			// Value type 4 renders the object as an HTML link whose class is the value type name.
			// Other value types than 4 and 0 leave the value text empty.
			if (jFormat.getValueType() == 4) {
				value.setText("<html><a href=\"" + s.getObject().toString()
						+ "\" class=\"" + jFormat.getValueTypeName() + "\">"
						+ s.getObject().toString() + "</a></html>");
			}
			else if (jFormat.getValueType() == 0) {
				//if it is for example a dateFormat call renderDateTimeValues and show date, if it is a timeFormat
				// show the time
				String[] strs = jFormat.getURI().split("#");
				// The rendering is chosen by the URI fragment of the format, e.g. "...#dateFormat"
				// gives "dateFormat".
				String label = strs[strs.length-1];
				
				if(label.equals("timeFormat")){
					value.setText(fresnelVizModel.renderDateTimeValues(s.getObject(), false) + 
							" " + fresnelVizModel.getMeasure(property) );
				} else if (label.equals("dateFormat")){
					value.setText(fresnelVizModel.renderDateTimeValues(s.getObject(), true) + 
							" " + fresnelVizModel.getMeasure(property) );
				} else if (label.equals("ageFormat")){
					value.setText(fresnelVizModel.renderAge(s.getObject()) + 
							" year(s)");
				} else {
					value.setText(s.getObject().toString() +
							" " + fresnelVizModel.getMeasure(property));
				}
				
			}
			// listener is cast to MouseListener. Whenever a format matches, T must implement
			// MouseListener, or a ClassCastException follows.
			value.addMouseListener((MouseListener) listener);	
		} else {
			// Literals show their string; resources show their first label.
			value.setText(s.getObject().isLiteral() ? s.getString() :
			fresnelVizModel.getLabels(
					s.getObject().as(Resource.class)).get(0));
			list=fresnelVizModel.getLabels(property);
		}	
				
		// only use the fresnel:label value in the first entry of the list
		if (oldStatement != null
				&& s.getPredicate().equals(oldStatement.getPredicate())
				&& !property.getURI().equals(FRESNEL.property.toString())) {
			description.setText("");
		} else {
			description.setText(list.get(0));
		}
		
		// replace remaining backslashes in the value
		if(!value.getText().equals("") && value.getText().contains("\\")){
			logger.warn("Value of property "+description.getText()+" still contains slashes");
			value.setText(value.getText().replace("\\", "; "));
		}
		return panels;
	}
	
	  /**
	   * Top-level panes get a titled border. Sub-resource panes are built without one.
	   */
	  private JLayeredPane createLayeredPane(Resource r) {
	    return createLayeredPane(r, true);
	  }

	  /**
	   * Method to create a JLayeredPane containing all the relevant data from the
	   * resource
	   * 
	   * @param r - The resource
	   * @return the created pane
	   */
	  private JLayeredPane createLayeredPane(Resource r, boolean border) {
	    JLayeredPane layeredPane = new JLayeredPane();
	    building.add(r);

	    // calculating the needed size of the pane
	    int height = 0;
	    int width = 0;

	    GroupLayout layout = new GroupLayout(layeredPane);
	    layeredPane.setLayout(layout);
	    layout.setAutoCreateGaps(true);
	    layout.setAutoCreateContainerGaps(true);
	    layeredPane.setBackground(new Color(238, 238, 238));

	    // horizontal sequential group layout
	    GroupLayout.SequentialGroup horiSeqGroup = layout.createSequentialGroup();

	    // two parallel groups, one for labels, the other for values
	    GroupLayout.ParallelGroup horiParGroup1 = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
	    GroupLayout.ParallelGroup horiParGroup2 = layout.createParallelGroup(GroupLayout.Alignment.LEADING);

	    GroupLayout.SequentialGroup vertSeqGroup = layout.createSequentialGroup();

	    // Passed to createJLabels so that a repeated predicate gets a blank description.
	    Statement oldStatement = null;

	    // create and set titled border
	    String label = fresnelVizModel.getLabels(r).get(0);
	    if (border) {
	    	layeredPane.setBorder(BorderFactory.createTitledBorder(label));
	    }

	    // Rows appear in the order the lens returns the statements.
	    List<Statement> statements = fresnelVizModel.getStatements(r);

	    // go through list of statements
	    for (Statement s : statements) {
	      Container[] panels = createJLabels(r, s, oldStatement);

	      // sum up needed height and width
	      height += (panels[0].getPreferredSize().getSize().height + panels[1]
	    		  .getPreferredSize().getSize().height);
	      width += (panels[0].getPreferredSize().getSize().width + panels[1]
	    		  .getPreferredSize().getSize().width);

	      // add the labels to the parallel groups
	      horiParGroup1 = horiParGroup1.addComponent(panels[0]);
	      horiParGroup2 = horiParGroup2.addComponent(panels[1]);

	      // create vertical sequential group
	      vertSeqGroup.addGroup(layout
	          .createParallelGroup(GroupLayout.Alignment.LEADING)
	          .addComponent(panels[0]).addComponent(panels[1]));

	      // reassign the statement for the next loop
	      oldStatement = s;
	    }

	    // set the created horizontal groups
	    layout.setHorizontalGroup(horiSeqGroup.addGroup(horiParGroup1).addGroup(
	        horiParGroup2));

	    // set the created vertical groups
	    layout.setVerticalGroup(vertSeqGroup);

	    building.remove(r);
	    return layeredPane;
	  }
	  
	/**
	 * Method to create the panes containing all the relevant data from the sub resources.
	 * @param r - The main resource.
	 * @param stmt - The statement containing the sub-resource which will be rendered into an ArrayList
	 * of JLayeredPanes.
	 * @return The corresponding panels.
	 */
	private ArrayList<JLayeredPane> createSubResource(Resource r, Statement stmt) {
		StmtIterator iter = fresnelVizModel.findSubResources(r, stmt);		
		fresnelVizModel.getLabels(ResourceFactory.createResource(stmt.getObject().toString()));
		// The sublens is taken from the statement's subject and applies to every object found.
		Statement sublens = fresnelVizModel.getSubResourceLens(stmt.getSubject());
		Resource res = null;
		ArrayList<JLayeredPane> subPanels = new ArrayList<JLayeredPane>();
		while(iter.hasNext()){
			Statement object = iter.nextStatement();
			res = object.getObject().as(Resource.class);
			if(res == null){
				logger.warn("Resource is null. Strange behaviour!");
				continue;
			}
			// A resource whose pane is still being built refers back to it, and is skipped.
			if(building.contains(res)){
				continue;
			}
			// An already rendered resource reuses its cached pane, or a new one if that pane is nested
			// elsewhere. Removing it from mainResources keeps it from getting its own tab as well.
			if(processed.get(res) != null){
				subPanels.add(processed.get(res).getParent() == null ? processed.get(res)
						: createLayeredPane(res, false));
				mainResources.remove(res);
				continue;
			}
			// Resources in the current list already have a lens in the model, so they are rendered
			// with it directly.
			if(isInList(res)){
				processed.put(res, createLayeredPane(res, false));
				mainResources.remove(res);
				subPanels.add(processed.get(res));
				continue;
			}
			// Other objects get the sublens assigned first. Without a sublens, they are skipped.
			if(sublens != null){
				fresnelVizModel.addLens(res, sublens);
				processed.put(res, createLayeredPane(res, false));
				mainResources.remove(res);
				subPanels.add(processed.get(res));
			}
		}
		iter.close();
		return subPanels;
	}
	
	/**
	 * Method to create the Visualisation, here to build a tab for every
	 * main resource and put it into the main Pane
	 */
	@Override
	public void createVizualisation(List<Resource> resourceList) {
		//mainResources now contains every main resource of this list; panes of earlier lists are dropped.
		processed.clear();
		mainResources.clear();
		mainResources.addAll(resourceList);
		// The order matters. mainResources is filled first, building panes removes resources that
		// end up nested, and the tabs come from what remains.
		panel.getViewport().removeAll();		
		
		// FlowLayout for the Tabs
		panel.getViewport().setLayout(new FlowLayout(FlowLayout.LEADING));	
		// Must be set before any pane is built, because isInList iterates this list.
		this.resourceList = resourceList;
		// With no resources, the cleared scroll pane stays in place and no tabs are built.
		if(resourceList.isEmpty()){
			return;
		}
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setLayout(new FlowLayout(FlowLayout.LEADING));
		
		// set the background color according to the tab-color to remove colored rectangle
		JLabel tmp = new JLabel();
		// This changes a global UI default, which affects every tabbed pane updated or created
		// afterwards.
		UIManager.put("TabbedPane.contentAreaColor", tmp.getBackground());
		SwingUtilities.updateComponentTreeUI(tabbedPane);
		

		//fill the processed map with some new Resources.
		for(Resource res: resourceList){
			// Only uncached resources get new panes; panes already built as sub-resources are reused.
			if(processed.get(res) == null){
				processed.put(res, createLayeredPane(res));
			}
		}
		
		//add all remaining main resources to the tabs. These are the resources which are not 
		//shown as a sub-description.
		for(Resource res: mainResources){
			tabbedPane.addTab(this.fresnelVizModel.getLabels(res).get(0), 
					processed.get(res));
		}

		//if only one tab is displayed, display the tab contents instead of the tab-area 
		if(tabbedPane.getTabCount()==1){
			panel = new JScrollPane(tabbedPane.getComponent(0), 
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}else{
			panel = new JScrollPane(tabbedPane, 
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
}
	
	/**
	 * Method returning the longest list in the given ArrayList
	 * 
	 * @param list
	 * @return
	 */
	public int getMaximumListLength(ArrayList<ArrayList<Statement>> list) {
		// Returns 0 for an empty outer list.
		int maximum = 0;
		for (ArrayList<Statement> alist : list) {
			if (alist.size() > maximum) {
				maximum = alist.size();
			}
		}
		return maximum;
	}

	/**
	 * @return the panel
	 */
	public JScrollPane getPanel() {
		return panel;
	}

	/**
	 * @param panel
	 *            the panel to set
	 */
	public void setPanel(JScrollPane panel) {
		this.panel = panel;
	}

}
