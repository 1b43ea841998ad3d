package print.service.provider;

import app.ui.listen.BaseItem;

/**
 * One print service of the list, its fields in BaseItem's places: the id as title, the name as
 * subtitle, the language as tooltip, the logo URL as icon, the home, conditions and price list
 * pages as label, hint and action, the category flags as weight, the order URL as group and the
 * order type (1 post the photos, 2 open the page) as order.
 */
public class ServiceEntry extends BaseItem {

	public ServiceEntry(String id, String name, String description, String language, String logo, String homePage,
			String conditionsPage, String pricelistPage, int categories, String postorder, int type) {
		super(id, name, description, language, logo, homePage, conditionsPage, pricelistPage, categories, postorder,
				type);
	}
}
