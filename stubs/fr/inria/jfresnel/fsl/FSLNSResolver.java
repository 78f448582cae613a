/*
 * Stand-in for JFresnel, which no registry serves: the prefix bindings that FSL expressions use.
 */
package fr.inria.jfresnel.fsl;

import java.util.HashMap;
import java.util.Map;

public class FSLNSResolver {

	private final Map<String, String> bindings = new HashMap<String, String>();

	public void addPrefixBinding(String prefix, String namespace) {
		bindings.put(prefix, namespace);
	}

	/**
	 * @return the namespace bound to prefix, or null
	 */
	public String getNamespaceURI(String prefix) {
		return bindings.get(prefix);
	}
}
