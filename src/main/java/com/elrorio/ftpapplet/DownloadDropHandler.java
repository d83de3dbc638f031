/*
 * A PaneTransferHandler whose action downloads the context's selected files. Its selected state is
 * fixed once, at construction, from a configuration value.
 */
package com.elrorio.ftpapplet;

import javax.swing.JComponent;

public class DownloadDropHandler extends PaneTransferHandler {

  private static final String configKey = decode("");

  // Decodes an XOR-masked string literal.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 83;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 93;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public DownloadDropHandler(AppContext context) {
    super(context);
    boolean selected = true;
    // The state stays true unless the guard flag is off and the setting exists. In that case
    // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" turn it off.
    if (!AppContext.guard && this.context.getConfigValue(configKey) != null) {
      selected = Boolean.valueOf(context.getConfigValue(configKey));
    }
    setSelected(selected);
  }

  @Override
  protected void onAction(JComponent target) {
    context.downloadSelectedFiles();
  }
}
