package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.ui.order.wizard.OrderWizard;
import print.service.api.Product;

/**
 * The toolbar's "Order prints", like its slideshow and share buttons, acts on the album shown:
 * the order wizard opens with that album's photos.
 */
class ToolbarOrderTest {

    @Test
    void orderPrintsOfTheToolbarOrdersTheShownAlbum() throws Exception {
        Product album = album("Toolbar", new int[] {320, 384});
        onEdt(() -> gui().handleDrop(album));
        click(button(find(gui().getFrame().getContentPane(), MainToolBar.class).get(0), "order"));
        OrderWizard wizard = waitFor("the order wizard", () -> showing(OrderWizard.class));
        assertEquals(2, wizard.getItemList().countEntries());
        onEdt(wizard::dispose);
    }
}
