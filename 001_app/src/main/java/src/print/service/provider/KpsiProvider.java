package print.service.provider;

import java.util.Locale;
import java.util.Vector;

import app.ui.listen.DisplayItem;
import app.ui.listen.EventSupport;
import app.ui.listen.StateListener;

/**
 * Relays item changes from its sources to its own listeners; a start event when the first search
 * starts and a stop event when the last one ends without services.
 */
public class KpsiProvider extends EventSupport implements StateListener {
	private int pendingCount;

	public String getProviderId() {
		return "KPSI";
	}

	/**
	 * Fetches on a separate thread so the caller is not blocked by the network read.
	 */
	public void onLocaleChanged(final Locale locale) {
		new Thread("KPSIProviderManager") {

			public void run() {
				fetchServices(locale);
			}

		}.start();
	}

	private void fetchServices(Locale locale) {
		String urlStr = "http://printservices.vendor.example/services/"
				+ locale.getCountry() + "/" + locale.getLanguage() + "/";

		Vector providers = null;
		onStart();

		providers = ServiceListParser.parseServices(urlStr);

		if (providers == null || providers.size() == 0) {
			onStop();

			return;
		}

		// This search is over; only a search without services ends with a stop event.
		synchronized (this) {
			--pendingCount;
		}

		for (int i = 0; i < providers.size(); i++) {
			DisplayItem item = (DisplayItem) providers.elementAt(i);

			fireItemChanged(item);

		}
	}

	public void onItemChanged(DisplayItem item) {

		fireItemChanged(item);
	}

	public synchronized void onStart() {
		++pendingCount;

		if (pendingCount == 1) {
			fireStart();
		}
	}

	public synchronized void onStop() {
		--pendingCount;

		if (pendingCount == 0) {
			fireStop();
		}
	}
}
