/*
 * Downloads an XML list of print services and turns each service element into a ServiceEntry kept
 * in a Vector, reading the fields through the private lookup helpers. Errors are swallowed: an
 * unreadable document gives an empty Vector, and a service whose parsing throws is skipped while
 * later ones still parse.
 */
package print.service.provider;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import app.util.XmlLoader;
import w.a.d.i18n.LocalizedStrings;

public class ServiceListParser {
	public static Vector parseServices(String url) {
		Vector entries = new Vector();

		try {
			Document xmlServiceList2 = XmlLoader.loadXml(url);

			// A null document becomes an exception so the outer catch returns the still-empty
			// Vector.
			if (xmlServiceList2 == null) {
				throw new Exception("Unable to read URL");
			}

			Element docElement = xmlServiceList2.getDocumentElement();
			NodeList services = docElement.getElementsByTagName("service");

			for (int i = 0; i < services.getLength(); i++) {
				try {
					Element element = (Element) services.item(i);
					String id = getChildText(element, "id");
					String name = getChildText(element, "name");
					String notice = getChildText(element, "description");
					String locale = getChildText(element, "language");

					// An absent or empty language element falls back to the language of the
					// current LocalizedStrings locale.
					if ((locale == null) || (locale.length() == 0)) {
						locale = LocalizedStrings.getInstance().getLocale()
								.getLanguage();
					}

					String logo = getChildText(element, "logo");

					String homePage = getChildText(element, "home_page");
					String conditionsPage = getChildText(element,
							"conditions_page");
					String pricelistPage = getChildText(element,
							"pricelist_page");

					if (homePage == null) {
						homePage = "";
					}

					if (conditionsPage == null) {
						conditionsPage = "";
					}

					if (pricelistPage == null) {
						pricelistPage = "";
					}

					// Without a postorder element, getElementText dereferences null and throws,
					// which drops this service.
					Element porderElt = getChildElement(element, "postorder");
					String postoder = getElementText(porderElt);
					String porderType = porderElt.getAttribute("type");

					// A type of exactly post gives 1; anything else, even the empty string of a
					// missing attribute, gives 2.
					int type = ("post".equals(porderType)) ? 1 : 2;

					// category bit flags
					int categories = 0;
					// A missing category element likewise throws here and drops the service.
					Element catElt = getChildElement(element, "category");
					NodeList children = catElt.getElementsByTagName("type");

					for (int j = 0; j < children.getLength(); j++) {
						Element typeElt = (Element) children.item(j);
						String catName = typeElt.getAttribute("name");
						String catValue = getElementText(typeElt);

						// Each known name sets one bit unless its text is exactly 0, and elements
						// with no text still set it: tiragephoto 2 with livrephoto 1 gives 1|2 =
						// 3.
						if ("tiragephoto".equals(catName)) {
							if (!"0".equals(catValue)) {
								categories |= 1;
							}
						} else if ("posters".equals(catName)) {
							if (!"0".equals(catValue)) {
								categories |= 4;
							}
						} else if ("livrephoto".equals(catName)) {
							if (!"0".equals(catValue)) {
								categories |= 2;
							}
						} else if ("objetphoto".equals(catName)) {
							if (!"0".equals(catValue)) {
								categories |= 8;
							}
						}
					}

					ServiceEntry svc = new ServiceEntry(id, name, notice,
							locale, logo, homePage, conditionsPage,
							pricelistPage, categories, postoder, type);

					entries.addElement(svc);
				} catch (Throwable thr) {
				}
			}
		} catch (Exception e) {
		}

		return entries;
	}

	private static Element getChildElement(Element parent, String name) {
		NodeList nl = parent.getElementsByTagName(name);

		if ((nl == null) || (nl.getLength() == 0)) {
			return null;
		}

		return (Element) nl.item(0);
	}

	private static String getChildText(Element parent, String name) {
		NodeList nl = parent.getElementsByTagName(name);

		if ((nl == null) || (nl.getLength() == 0)) {
			return null;
		}

		Element child = (Element) nl.item(0);
		// Only the first child is read: a non-text first child throws ClassCastException, and only
		// that node's text is returned.
		Text tn = (Text) child.getFirstChild();

		if (tn == null) {
			return null;
		}

		return tn.getData();
	}

	private static String getElementText(Element parent) {
		Text tn = (Text) parent.getFirstChild();

		if (tn == null) {
			return null;
		}

		return tn.getData();
	}

	private static int getChildInt(Element parent, String name,
			int defaultValue) {
		// Stays defaultValue when the element is absent, has no text, or its text isn't an
		// integer.
		int value = defaultValue;
		NodeList nl = parent.getElementsByTagName(name);

		if ((nl == null) || (nl.getLength() == 0)) {
			return value;
		}

		Element child = (Element) nl.item(0);
		Text tn = (Text) child.getFirstChild();

		try {
			value = Integer.parseInt(tn.getData());
		} catch (Throwable thr) {
		}

		return value;
	}
}
