/*
 * A table cell renderer that draws date values as text in a plain font. The format comes from the
 * context's date pattern when one is set, and otherwise from a shared default. Alignment also
 * comes from the context when there is one.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {

	private AppContext owner = null;
	private static final String pattern = "".intern();
	/**
	 * This one instance is shared by every renderer that has no context or whose context returns
	 * no pattern.
	 */
	public static SimpleDateFormat defaultFormat = new SimpleDateFormat(pattern);
	
	/**
	 * Constructor for DateCellRenderer.
	 */
	public DateCellRenderer() {
		super();
		// If the inherited font is missing, a new font built with no name takes its place.
		Font font = this.getFont();
		if (font != null) {
			font = font.deriveFont(Font.PLAIN);
			this.setFont(font);
		} else {
			this.setFont(new Font(null));
		}
	}
	
	public DateCellRenderer(AppContext owner) {
		super();
		Font font = this.getFont();
		if (font != null) {
			font = font.deriveFont(Font.PLAIN);
			this.setFont(font);
		} else {
			this.setFont(new Font(null));
		}
		this.owner = owner;	
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value != null) {
			// SimpleDateFormat formats a Date or a Number, such as epoch milliseconds, and throws
			// IllegalArgumentException for any other type.
			setText((value == null) ? "" : getFormat().format(value));
		}
		if (owner != null) {
			setHorizontalAlignment(this.owner.getAlignment());
		}	
		return this;
	}
	
	public SimpleDateFormat getFormat() {
		// A new formatter is built on each call, so a changed context pattern shows on the next
		// repaint.
		if (this.owner == null || this.owner.getDatePattern() == null)
			return defaultFormat;
		else
			return new SimpleDateFormat(this.owner.getDatePattern());
	}	
}
