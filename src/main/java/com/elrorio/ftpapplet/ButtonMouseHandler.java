/*
 * Gives a ButtonWidget push-button behaviour by reading and writing the host's fields directly. A
 * press inside the host's bounds, on a clickable host, sets active and pressed and repaints. A
 * release after such a press clears pressed, repaints, sends one ActionEvent to each registered
 * listener in index order, and then clears active. The event's command string is decoded once when
 * the class loads.
 */
package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ButtonMouseHandler extends MouseAdapter
{

    /**
     * The widget whose size, clickable flag, state flags and listener list this handler uses.
     */
    final ButtonWidget host;
    private static final String decodedText;

    public ButtonMouseHandler(ButtonWidget buttonwidget)
    {
        host = buttonwidget;
    }

    /**
     * Outside test mode, a press counts only strictly inside the host's bounds; with buttonWidth
     * 80, x values 1 to 79 are accepted, and 0 or 80 are rejected; y is checked the same way
     * against buttonHeight.
     */
    @Override
    public void mousePressed(MouseEvent mouseevent)
    {
        boolean flag = AppContext.doTest;
        Point point = mouseevent.getPoint();
        if(point.x >= host.buttonWidth)
            return;
        if(flag)
        {
            // with doTest set, only a press at x == 1 is accepted
            if(point.x != 1)
                return;
        } else
        {
            if(point.y >= host.buttonHeight)
                return;
            if(point.x <= 0)
                return;
            if(point.y <= 0)
                return;
            if(!host.clickable)
                return;
        }
        host.active = true;
        host.pressed = true;
        host.repaint();
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent)
    {
        boolean flag = AppContext.doTest;
        if(!flag)
        {
            // A release with no accepted press before it does nothing, so dragging in from outside
            // fires no action.
            if(!host.pressed)
                return;
            host.pressed = false;
            host.repaint();
        } else
        {
            host.repaint();
        }
        // The event's source is the component that received the mouse event, its id is 0 and its
        // command is decodedText; all listeners get the same event object.
        ActionEvent actionevent = new ActionEvent(mouseevent.getComponent(), 0, decodedText);
        for(int i = 0; i < host.listeners.size(); i++)
        {
            ((ActionListener)host.listeners.elementAt(i)).actionPerformed(actionevent);
            if(flag)
                return;
        }

        // Cleared only after every listener has run, so a listener still sees the host as active.
        host.active = false;
    }

    /**
     * The key is picked by the character index mod 5, cycling 118, 61, 99, 102, 37.
     */
    static 
    {
        // XOR-decode the stored string constant
        char[] s = "".toCharArray();
        for(int j = 0; s.length > j; j++)
        {
            int k;
            switch(j % 5)
            {
            case 0: k = 118; break;
            case 1: k = 61; break;
            case 2: k = 99; break;
            case 3: k = 102; break;
            default: k = 37; break;
            }
            s[j] = (char) (s[j] ^ k);
        }

        decodedText = (new String(s)).intern();
    }
}
