/*
 * Stand-in for JFresnel, which no registry serves: the lenses and formats of one lens file, in
 * document order.
 */
package fr.inria.jfresnel;

import java.util.List;

public class FresnelDocument {

	private final Lens[] lenses;

	private final Format[] formats;

	public FresnelDocument(List<Lens> lenses, List<Format> formats) {
		this.lenses = lenses.toArray(new Lens[0]);
		this.formats = formats.toArray(new Format[0]);
	}

	public Lens[] getLenses() {
		return lenses;
	}

	public Format[] getFormats() {
		return formats;
	}

	/**
	 * @return the lens with the given URI, or null
	 */
	public Lens getLens(String uri) {
		for (Lens lens : lenses) {
			if (uri.equals(lens.getURI())) {
				return lens;
			}
		}
		return null;
	}
}
