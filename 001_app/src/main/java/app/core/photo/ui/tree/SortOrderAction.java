/*
 * Builds a vertical group of radio buttons, one per entry of TreeSortSettings.MODELS, labelled
 * from the localized strings, with the loader's current sort model preselected. Picking a button
 * writes that model into the grouping settings, saves it under PrefKeys.TREE_SORT_MODEL in the
 * current profile, and hands the settings back to the loader.
 */
package app.core.photo.ui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import app.swing.UiFonts;
import app.ui.AppController;
import app.ui.PrefKeys;
import app.ui.sorting.TreeSortSettings;
import w.a.d.i18n.LocalizedStrings;

/**
 * The "sort by" choice of the tree options: one radio button per sort model. A choice is stored
 * in the current profile's settings and applied to the tree.
 */
public class SortOrderAction extends JPanel implements ActionListener {

    private AppController controller;

    public SortOrderAction(AppController controller) {
        this.controller = controller;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        String current = controller.getLoader().getGrouping().getSortModel();
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < TreeSortSettings.MODELS.length; i++) {
            String model = TreeSortSettings.MODELS[i];
            // Each label key is browser.options_sort_ followed by the model name, so every model
            // needs a matching localized string.
            JRadioButton radio = new JRadioButton(
                LocalizedStrings.getInstance().getString("browser.options_sort_" + model));
            radio.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            radio.setFont(UiFonts.PLAIN_10);
            radio.setActionCommand(model);
            radio.setSelected(model.equals(current));
            radio.addActionListener(this);
            group.add(radio);
            add(radio);
        }
    }

    public void actionPerformed(ActionEvent e) {
        TreeSortSettings settings = controller.getLoader().getGrouping();
        settings.setSortModel(e.getActionCommand());
        // Saves what the settings report after setSortModel rather than the raw action command.
        controller.getHost().getCurrentProfile().getSettings().setString(PrefKeys.TREE_SORT_MODEL, settings.getSortModel());
        controller.getLoader().setGrouping(settings);
    }
}
