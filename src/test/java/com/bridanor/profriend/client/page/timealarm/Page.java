package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;

/**
 * The time and alarm page of a main window, driven with the mouse.
 */
final class Page {

    final MainFrame main;

    final JLayeredPane clocks;

    final JLayeredPane alarms;

    Page(MainFrame main) {
        this.main = main;
        Gui.onEdt(() -> {
            main.switchToPage(TimeAlarmPage.class);
            return null;
        });
        List<JLayeredPane> panes = Gui.all(main.findPage(TimeAlarmPage.class).getPageView(), JLayeredPane.class, p -> true);
        clocks = panes.get(0);
        alarms = panes.get(1);
    }

    String stat(String suffix) {
        return Gui.find(main.findPage(TimeAlarmPage.class).getPageView(), JLabel.class,
                l -> String.valueOf(l.getText()).endsWith(suffix)).getText();
    }

    /**
     * The cards in the pane's slots, top to bottom, once they have drifted there; a deleted card
     * stays in the pane, slid out of view.
     */
    <T extends Component> List<T> cards(JLayeredPane pane, Class<T> type, int count) {
        Gui.waitFor(count + " cards in their slots", () -> {
            List<T> cards = Gui.all(pane, type, c -> c.getX() == 3);
            if (cards.size() != count) {
                return false;
            }
            cards.sort((a, b) -> a.getY() - b.getY());
            for (int i = 0; i < count; i++) {
                if (cards.get(i).getY() != 3 + 84 * i) {
                    return false;
                }
            }
            return true;
        });
        List<T> cards = Gui.all(pane, type, c -> c.getX() == 3);
        cards.sort((a, b) -> a.getY() - b.getY());
        return cards;
    }

    /** Clicks the card at that point of it, as the mouse does. */
    static void click(JLayeredPane pane, Component card, int x, int y) {
        Gui.later(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                pane.dispatchEvent(new MouseEvent(pane, id, System.currentTimeMillis(), 0, card.getX() + x,
                        card.getY() + y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Drags the card by a point of it down or up by dy pixels. */
    static void drag(JLayeredPane pane, Component card, int dy) {
        Gui.onEdt(() -> {
            int x = card.getX() + 100;
            int y = card.getY() + 45;
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1,
                    false, MouseEvent.BUTTON1));
            for (int step = 1; step <= 4; step++) {
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, x,
                        y + dy * step / 4, 1, false, MouseEvent.BUTTON1));
            }
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y + dy,
                    1, false, MouseEvent.BUTTON1));
            return null;
        });
    }
}
