/*
 * A table cell renderer that shows Long byte counts as rounded, locale-grouped kilobytes followed
 * by suffixes[0]. It falls back to the raw byte count followed by suffixes[1] when the count
 * rounds to zero kilobytes. For example, 1536 gives 1.5, which rounds to 2 kilobytes; 511 gives
 * about 0.499, which rounds to 0, so "511" is shown; 512 gives 0.5, which rounds up to 1. Null
 * becomes empty text, and other types keep the text set by the superclass.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SizeCellRenderer extends DefaultTableCellRenderer {

	/**
	 * An integer instance drops fractions and adds the locale's grouping separators.
	 */
	private NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	private AppContext owner = null;
	private static final String[] suffixes = { "".intern(), "".intern() };
	
	public SizeCellRenderer() {
		super();
		Font font = this.getFont();
		if (font != null) {
			font = font.deriveFont(Font.PLAIN);
			this.setFont(font);
		} else {
			this.setFont(new Font(null));
		}
	}
	
	public SizeCellRenderer(AppContext owner) {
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
		if (value == null) {
			setText("");
			return this;
		}
		if (!(value instanceof Long)) {
			// This return skips the alignment step, so a non-Long cell keeps the superclass
			// alignment.
			return this;
		}
		long bytes = ((Long)value).longValue();
		long kBytes = Math.round(bytes / 1024.0);
		if (kBytes > 0) {
			this.setText((value == null) ? "" : numberFormat.format(kBytes) + suffixes[0]);
		} else 
			this.setText((value == null) ? "" : numberFormat.format(bytes) + suffixes[1]);
		// The context's alignment wins when there is a context, and right alignment is used when
		// there is none.
		if (owner != null) {
			setHorizontalAlignment(this.owner.getAlignment());
		} else {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this;
	}
}
