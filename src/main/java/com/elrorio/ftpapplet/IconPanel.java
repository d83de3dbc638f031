/*
 * Builds a one-row panel with a title label on the left and an IconButton on the right. The panel
 * background comes from the context and the button background from the given color. The two
 * constructors differ only in whether the button's enabled state is set explicitly.
 */
package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class IconPanel extends JPanel {

	private TitleLabel titleLabel;
	static final byte[] data = new byte[]{};
	private static final String iconPath = "";
	/**
	 * Loaded once when the class is initialised and shared by every panel; it is passed as both
	 * icon arguments of the button.
	 */
	static final ImageIcon icon = new ImageIcon(IconPanel.class.getResource(iconPath));

	public IconPanel(TitleLabel titleLabel, Color color, AppContext context) {
		this.titleLabel = titleLabel;
		this.buildPanel(color);
		this.setBackground(context.getBackgroundColor());
	}

	public IconPanel(TitleLabel titleLabel, Color color, AppContext context, boolean enabled) {
		this.titleLabel = titleLabel;
		this.buildPanel(color, enabled);
		this.setBackground(context.getBackgroundColor());
	}

	private void buildPanel(Color color, boolean enabled) {
		IconButton button = new IconButton(this.titleLabel, icon, icon);
		button.setBackground(color);
		button.setEnabled(enabled);
		// Three columns: the label in column 1, a gap of 5 in column 2 and the button in column 3;
		// the weight on column 1 gives any extra width to the label, which keeps the button at the
		// right edge.
		int[] columns = new int[]{0, 5, 0};
		int[] rows = new int[]{0};
		HIGLayout layout = new HIGLayout(columns, rows);
		HIGConstraints constraints = new HIGConstraints();
		layout.setColumnWeight(1, 1);
		this.setLayout(layout);
		this.add(this.titleLabel, constraints.rc(1, 1));
		this.add(button, constraints.rc(1, 3));
	}

	/**
	 * Same layout as the other overload, but the button keeps whatever enabled state IconButton
	 * gives it.
	 */
	private void buildPanel(Color color) {
		IconButton button = new IconButton(this.titleLabel, icon, icon);
		button.setBackground(color);
		int[] columns = new int[]{0, 5, 0};
		int[] rows = new int[]{0};
		HIGLayout layout = new HIGLayout(columns, rows);
		HIGConstraints constraints = new HIGConstraints();
		layout.setColumnWeight(1, 1);
		this.setLayout(layout);
		this.add(this.titleLabel, constraints.rc(1, 1));
		this.add(button, constraints.rc(1, 3));
	}

}
