package dfki.km.medico.vizualisations;

import com.hp.hpl.jena.rdf.model.Resource;

import dfki.km.medico.model.FresnelVizModel;

import java.util.EventListener;
import java.util.List;

/**
 * Abstract class used for all different kinds of displaying the  
 * Fresnel GUI.
 */
public abstract class Vizualisation<T extends EventListener> {
	
	/**
	 * The listener.
	 */
	protected T listener;
	
	/**
	 * The model.
	 */
	protected FresnelVizModel fresnelVizModel;
	
	/**
	 * The resource list of a Fresnel VisModel.
	 */
	protected List<Resource> resourceList;
	
	/**
	 * Constructor for the Vizualisation.
	 */
	public Vizualisation(FresnelVizModel m, T listener){
		// Neither argument is checked, and both can be replaced later through the setters.
		this.listener = listener;
		this.fresnelVizModel = m;		
	}
	
	/**
	 * Method to create the visualization according to the current ResourceList
	 */
	public abstract void createVizualisation(List<Resource> resourceList);

	/**
	 * @return the listener
	 */
	public T getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(T listener) {
		this.listener = listener;
	}

	/**
	 * @return the fresnelVizModel
	 */
	public FresnelVizModel getFresnelVizModel() {
		return fresnelVizModel;
	}

	/**
	 * @param fresnelVizModel the fresnelVizModel to set
	 */
	public void setFresnelVizModel(FresnelVizModel fresnelVizModel) {
		this.fresnelVizModel = fresnelVizModel;
	}


	/**
	 * Method that checks whether a resource with the same URI is in the list
	 * of currently processed resources.
	 * @param r
	 */
	protected boolean isInList(Resource r) {
		// Matches by URI string, not by Resource equality. resourceList is null until a subclass
		// assigns it, so this must not be called before then.
		for(Resource resource : resourceList){
			if(resource.getURI().equals(r.getURI())){
				return true;
			}
		}
		return false;
	}
}
