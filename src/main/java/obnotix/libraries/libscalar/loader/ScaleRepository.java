/*
 * Loads named scales, grouped by category, from an XML raw resource. The map is parsed on the
 * first call to any public lookup and is then kept in a static field, so setContext must run
 * before that call. findScale and allScales read the same map that getScalesByCategory returns.
 */
package obnotix.libraries.libscalar.loader;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obnotix.android.keychord.R;
import obnotix.apollo.base.pattern.ChordPattern;
import obnotix.libraries.libscalar.model.NamedScale;

public final class ScaleRepository {
	
	/**
	 * Constant names must match the XML category name attributes exactly, because they are
	 * resolved with valueOf.
	 */
	public static enum ScaleCategory {
		Basic,
		Modes,
		Ethnic,
		Genre;
	}
	private static HashMap<ScaleCategory, ArrayList<NamedScale>> scalesByCategory;
	private static Context context;
	
	public static void setContext(Context context_1)
	{
		context = context_1;
	}
	
	public static HashMap<ScaleCategory, ArrayList<NamedScale>> getScalesByCategory()
	{
		if (scalesByCategory == null)
			scalesByCategory = loadScales();
		return scalesByCategory;			
	}

	public static NamedScale findScale (String name)
	{
		if (scalesByCategory == null)
			scalesByCategory = loadScales();
		
		HashMap<ScaleCategory, ArrayList<NamedScale>> categories = scalesByCategory;
		
		// This is a linear search by plain name. If two categories hold the same name, HashMap
		// order decides which is returned; an unknown name returns null.
		for (ScaleCategory category : categories.keySet())
			for (NamedScale scale : categories.get(category))
				if (scale.getName().equals(name))
					return scale;
		
		return null;
	}
	
	public static ArrayList<NamedScale> allScales()
	{
		ArrayList<NamedScale> out = new ArrayList<NamedScale>();
		
		// Results follow enum order: Basic, Modes, Ethnic, Genre.
		for (ScaleCategory category : ScaleCategory.values())
		{
			if (scalesByCategory == null) scalesByCategory = loadScales();
			out.addAll(scalesByCategory.get(category));		
		}
		
		return out;
	}

	private static HashMap<ScaleCategory, ArrayList<NamedScale>> loadScales()
	{
		try {
			HashMap<ScaleCategory, ArrayList<NamedScale>> out = new HashMap<ScaleCategory, ArrayList<NamedScale>>();

			InputStream stream1 = context.getResources().openRawResource(R.raw.scales);

			if (stream1 == null)
				throw new RuntimeException("Could not load Scales from resource.");

			DocumentBuilderFactory docFact = DocumentBuilderFactory.newInstance();
			Document doc;
			// The finally block closes the stream whether or not parsing succeeds.
			try {
				doc = docFact.newDocumentBuilder().parse(stream1);
			} finally {
				stream1.close();
			}
			Element root = doc.getDocumentElement();

			// Finds Category elements at any depth below the root; each one's name attribute
			// selects the enum constant.
			NodeList categoryNodes = root.getElementsByTagName("Category");

			for (int i = 0; i < categoryNodes.getLength(); i++) {
				Node categoryDomNode = categoryNodes.item(i);
				ScaleCategory category = ScaleCategory.valueOf(categoryDomNode.getAttributes()
						.getNamedItem("name").getNodeValue());
				ArrayList<NamedScale> scalesInThisCategory = new ArrayList<NamedScale>();

				NodeList scaleNodes = categoryDomNode.getChildNodes();
				for (int j = 0; j < scaleNodes.getLength(); j++) {
					// Text and whitespace children have no attributes and come back null, so only
					// elements are read; each needs name and spelling attributes.
					NamedNodeMap scaleNode = scaleNodes.item(j).getAttributes();

					if (scaleNode != null) {
						String scaleName = scaleNode.getNamedItem("name")
								.getNodeValue();

						Node scaleSpellingNode = scaleNode.getNamedItem("spelling");
						String scaleSpelling = scaleSpellingNode.getNodeValue();
						ChordPattern spelling = ChordPattern.parse(scaleSpelling);

						scalesInThisCategory.add(new NamedScale(spelling, scaleName));
					}
				}

				out.put(category, scalesInThisCategory);
			}

			return out;

		} catch (Exception e) {
			throw new RuntimeException("Er ging iets mis bij het XML parsen.",
					e);
		}
	}
}
