/*
 * Renders list cells for a SiteSettingsPanel as translated text. Each value's string form is
 * appended to a decoded key prefix and passed through the owner's config translate. Any icon the
 * default renderer set is removed. Selection and focus styling still come from
 * DefaultListCellRenderer.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class LocalizedCellRenderer extends DefaultListCellRenderer
{

    final SiteSettingsPanel owner;
    private static final String decodedText;

    LocalizedCellRenderer(SiteSettingsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
        // The cast holds because DefaultListCellRenderer is itself a JLabel; calling super first
        // keeps its selection and focus colours.
        JLabel jlabel = (JLabel)super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
        jlabel.setIcon(null);
        // The value goes through string concatenation, so a value of 21 becomes the prefix plus
        // "21", and a null value becomes the prefix plus "null".
        jlabel.setText(SiteSettingsPanel.getConfig(owner).translate(decodedText + obj));
        return jlabel;
    }

    /**
     * The key is picked by the character index mod 5, cycling 13, 87, 76, 121, 107.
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
            case 0: k = 13; break;
            case 1: k = 87; break;
            case 2: k = 76; break;
            case 3: k = 121; break;
            default: k = 107; break;
            }
            s[j] = (char) (s[j] ^ k);
        }

        decodedText = (new String(s)).intern();
    }
}
