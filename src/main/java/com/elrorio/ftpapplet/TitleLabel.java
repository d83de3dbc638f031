package com.elrorio.ftpapplet;

import javax.swing.JLabel;

/** The title shown in an IconPanel, beside its IconButton. */
public class TitleLabel extends JLabel {
}
