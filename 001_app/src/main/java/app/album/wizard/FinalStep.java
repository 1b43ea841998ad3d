package app.album.wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.ads.view.AdsPanel;
import app.ads.view.ImageFetcher;
import app.ads.view.ImageListener;
import app.desktop.VersionProperties;
import app.swing.HeaderLabel;
import app.swing.LinkCardPanel;
import app.swing.WrappedTextLabel;
import app.ui.AppController;
import app.ui.ColorPalette;
import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

/**
 * Last wizard page. It offers share and order cards for the new album, plus a special-offers
 * panel.
 */
public class FinalStep extends JPanel implements WizardStep, ActionListener, ImageListener {

	private AppController app;
	private AlbumWizard wizard;

	private JPanel sharePanel;
	
	public FinalStep(AppController app, AlbumWizard wizard) {
		super();
		
		this.app=app;
		this.wizard=wizard;
		
		setBorder(BorderFactory.createTitledBorder(getTitle()));

		buildUi();
	}

	public String getTitle() {
		return LocalizedStrings.getInstance().getString("wizard_newalbum.step_final_title");
	}

	public JPanel getPanel() {
		return this;
	}

	/**
	 * Rebuilt on every activation because the album can change between visits. removeAll keeps
	 * cards from piling up. An album must be set before activation.
	 */
	public void setActive(boolean active, WizardPanel wizardPanel) {
		if(active) {
			// let's build the share panel
			sharePanel.removeAll();
			String name=wizard.getAlbum().getInfo().getName();

			// The album name is substituted literally, so "$" and "\" in the name are
			// copied as they are.
			LinkCardPanel share=new LinkCardPanel(LocalizedStrings.getInstance().getString("quickstart.share_title"),
			                                      LocalizedStrings.getInstance().getString("quickstart.share_text").replace("%ALBUM_NAME%", name),
			                                      IconCache.getInstance().getNumberedIcon("share", 32),
			                                      "share",
			                                      288,
			                                      this) {



				// Capping the maximum size at the preferred size stops the vertical BoxLayout from
				// stretching the card across the full width.
				public Dimension getMaximumSize() {
					return super.getPreferredSize();
				}
			};
			share.setAlignmentX(LinkCardPanel.CENTER_ALIGNMENT);
			sharePanel.add(share);
			sharePanel.add(Box.createVerticalStrut(10));

			LinkCardPanel order=new LinkCardPanel(LocalizedStrings.getInstance().getString("cmenu.order"),
	                                           LocalizedStrings.getInstance().getString("quickstart.order_text").replace("%ALBUM_NAME%", name),
	                                           IconCache.getInstance().getNumberedIcon("order", 32),
	                                           "order",
	                                           288,
	                                           this) {

				public Dimension getMaximumSize() {
					return super.getPreferredSize();
				}
			};
			// The action commands "share" and "order" must match the strings checked in
			// actionPerformed.
			sharePanel.add(order);
			
			sharePanel.add(Box.createVerticalGlue());
			revalidate();
			
			if(wizard.getAlbum()!=null)
				app.getCache().onItemCreated(wizard.getAlbum().getName());
		}
	}

	private void buildUi() {
		setBorder(BorderFactory.createTitledBorder(getTitle()));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		WrappedTextLabel intro=new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_final_text"), 512);
		intro.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		add(intro);
		
		add(Box.createVerticalStrut(10));

		HeaderLabel title=new HeaderLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_final_what_now"), 512);
		title.setBackground(ColorPalette.getInstance().getColor("welcome.title.background"));
		title.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		add(title);
		
		add(Box.createVerticalStrut(10));
		
		WrappedTextLabel text=new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_final_what_now_text"), 512);
		text.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		add(text);
		
		add(Box.createVerticalStrut(10));

		sharePanel=new JPanel();
		sharePanel.setLayout(new BoxLayout(sharePanel, BoxLayout.Y_AXIS));
		sharePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		add(sharePanel);
		

		add(Box.createVerticalStrut(30));

		// the special offers panel
		String url=VersionProperties.getInstance().getProperty("printads", "");

		// substitute the tags
		url=url.replaceAll("%COUNTRY%", Locale.getDefault().getCountry());

		// The language comes from the application's string locale, while the country comes from
		// the JVM default locale. A missing "printads" property leaves the URL empty.
		Locale l=LocalizedStrings.getInstance().getLocale();
		url=url.replaceAll("%LANGUAGE%", l.getLanguage());

		AdsPanel adsPanel=new AdsPanel(LocalizedStrings.getInstance().getString("wizard_newalbum.special_offers"),
                                   url,
                                   this);
		adsPanel.setAlignmentX(AdsPanel.LEFT_ALIGNMENT);
		
		add(adsPanel);

		add(Box.createVerticalGlue());
	}

	/* ActionListener interface */

	public void actionPerformed(ActionEvent e) {
		String command=e.getActionCommand();

		if("share".equals(command))
			wizard.shareAlbum();
		else if("order".equals(command))
			wizard.orderAlbum();
	}

	/* ImageListener interface */
	
	public void onImageClicked(ImageFetcher offer) {
		// The offer's name is passed on as the publish id.
		wizard.publishAlbum(offer.getName());
	}
	
}
