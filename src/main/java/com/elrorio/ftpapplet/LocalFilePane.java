/*
 * Shows the local directory listing in a sortable Swing table with multiple selection, inside a
 * scroll pane, and turns mouse and key input on it into actions on AppContext. The constructor
 * builds the model, renderers, header sorter and popup menu, styles the table from context options
 * and registers the pane with the context. New listings arrive through setItems, which stores the
 * vector and schedules an UpdateTask on the Swing event thread; the static accessors at the end
 * let such helper classes reach private state. Clicks set which actions the context enables,
 * activation opens directories or uploads files, and right clicks show the popup.
 */
package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Local File panel.
 */
public class LocalFilePane extends BasePanel implements MouseListener {
    /**
     * Repeating key for decode: character i of the input is XORed with mask[i % 5].
     */
    private static final int[] mask = new int[]{105, 48, 37, 118, 20};

    /**
     * Filled once by the static block. Indexes 0–3 are keys for column titles, 4–6 are option
     * names read in applyTableStyle, and 7 is compared with entry names to recognise the
     * parent-directory row.
     */
    private static final String[] encodedStrings = new String[8];

    static {
        encodedStrings[0] = decode("");
        encodedStrings[1] = decode("");
        encodedStrings[2] = decode("");
        encodedStrings[3] = decode("");
        encodedStrings[4] = decode("");
        encodedStrings[5] = decode("");
        encodedStrings[6] = decode("");
        encodedStrings[7] = decode("");
    }

    private JTable table;
    private FileTableModel tableModel;

    private AppContext context;
    /**
     * Created in configureTable, which runs before the scroll pane is built, so the same handler
     * ends up on both the table and the scroll pane.
     */
    private DownloadDropHandler transferHandler = null;

    /**
     * Base directory for resolving entry names in activateSelected; it must be set through
     * setCurrentDir before a directory row is activated, because activating the parent row calls
     * getParent on it.
     */
    private File currentDir;

    private JScrollPane scrollPane;

    private SizeCellRenderer renderer;
    private DateCellRenderer dateRenderer;
    private HeaderRenderer headerRenderer;
    /**
     * Latest listing passed to setItems, read by helpers through itemsOf; clearItems sets it to
     * null.
     */
    private Vector items;
    private FilePopupMenu popupMenu;
    private String nameColumn;
    private String typeColumn;
    private String sizeColumn;
    private String titleColumn;

    public LocalFilePane(AppContext context, MessageBundle messageBundle) {
        super(context);
        this.context = context;
        setLayout(new GridLayout(1, 0));

        renderer = new SizeCellRenderer(context);
        dateRenderer = new DateCellRenderer(context);
        tableModel = new FileTableModel();
        headerRenderer = new HeaderRenderer(context);

        loadColumnNames();

        // Column names are set on the model before the table is created, so the columns built from
        // the model get the localized titles.
        table = new FileTable(this, tableModel);
        HeaderSorter sorter = tableModel.getSorter();
        sorter.setTable(table);

        sorter.setHeaderRenderer(headerRenderer);

        // Clicks on the header go to the model's sorter, which also received the table and header
        // renderer above.
        table.getTableHeader().addMouseListener(tableModel.getSorter());

        popupMenu = new FilePopupMenu("", messageBundle, context, false);

        configureTable();
        applyHeaderRenderers();

        context.registerLocalPane(this, popupMenu);
        table.addKeyListener(new KeyHandler(this));
        table.setIntercellSpacing(new Dimension(0, 0));

        applyTableStyle();

        scrollPane = new JScrollPane(table);
        scrollPane.setTransferHandler(transferHandler);

        // 200 is only the initial preferred width; the height comes from the context.
        table.setPreferredScrollableViewportSize(new Dimension(200, this.context.getTableHeight()));
        table.getParent().setBackground(Color.WHITE);
        // The viewport also gets this listener, so clicks on the empty area below the last row
        // still reach handleClick and the popup logic.
        table.getParent().addMouseListener(this);
        this.add(scrollPane);
        initPanel();
    }

    public FilePopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Only stores the vector; the table is refreshed later by UpdateTask on the event thread, so
     * this can be called from other threads. clearItems passes null here.
     */
    public void setItems(Vector items) {
        this.items = items;
        SwingUtilities.invokeLater(new UpdateTask(this));
    }

    public void setCurrentDir(File dir) {
        this.currentDir = dir;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public void applyHeaderRenderers() {
        table.getColumnModel().getColumn(0).setHeaderRenderer(headerRenderer);
        table.getColumnModel().getColumn(1).setHeaderRenderer(headerRenderer);
        table.getColumnModel().getColumn(2).setHeaderRenderer(headerRenderer);
        table.getColumnModel().getColumn(3).setHeaderRenderer(headerRenderer);
    }

    /**
     * Gives each column a share of the pane's preferred width in proportion to its weight.
     * Example: the weights 8, 48, 19, 25 from reloadTable (total 100) on a 400-pixel pane give
     * widths of 32, 192, 76 and 100 pixels. The array needs one entry per column. When
     * AppContext.alternateFlow is set, only the first weight is summed and only column 1 is sized,
     * against that weight alone.
     */
    public void setColumnWidths(double[] widths) {
        boolean alternateFlow = AppContext.alternateFlow;
        Dimension d = getPreferredSize();
        double total = 0;
        int i = 0;
        while (i < table.getColumnModel().getColumnCount()) {
            total += widths[i];
            i++;
            if (alternateFlow)
                break;
        }
        if (!alternateFlow) {
            i = 0;
        }
        while (i < table.getColumnModel().getColumnCount()) {
            table.getColumnModel().getColumn(i).setPreferredWidth((int) (d.width * (widths[i] / total)));
            i++;
            if (alternateFlow) break;
        }
    }

    public JTable getTable() {
        return table;
    }

    public FileTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Implementation of MouseListener.
     */
    public void mouseClicked(MouseEvent event) {
        // Normally a single click only updates action state and a double click activates the row;
        // under alternateFlow a single click activates it.
        boolean alternateFlow = AppContext.alternateFlow;
        if (!alternateFlow && event.getClickCount() == 1) {
            handleClick(event);
            return;
        }
        if (event.getClickCount() == (alternateFlow ? 1 : 2)) {
            activateSelected(event);
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        handleClick(event);
        // On platforms where the press is the popup trigger, forwarding to mouseReleased shows the
        // menu on press.
        if (event.isPopupTrigger()) mouseReleased(event);
    }

    public void mouseReleased(MouseEvent event) {
        boolean alternateFlow = AppContext.alternateFlow;
        // Only right-button releases matter; action state is recomputed from the selection before
        // the menu opens.
        if (!SwingUtilities.isRightMouseButton(event)) return;
        if (alternateFlow || table.isEnabled()) {
            updateSelection();
            showPopup(event);
        }
    }

    /**
     * Reloads on a separate RefreshThread; if starting it throws, the exception is ignored and the
     * current listing stays.
     */
    public void refresh() {
        try {
            new RefreshThread(context, this).start();
        } catch (Exception ignored) {
        }
    }

    public void deselectRow(FileEntry entry) {
        // Clears the selection of only the row index stored in the entry.
        table.getSelectionModel().removeSelectionInterval(entry.getRow(), entry.getRow());
    }

    public void clearItems() {
        setItems(null);
    }

    protected Adjustable createScrollbar(int orientation) {
        return new Scrollbar(orientation);
    }

    /**
     * Each colour is applied only when the context returns one, so unset values keep the Swing
     * defaults. The local selection background comes after the general one and replaces it when
     * both are set. The grid option is applied before the vertical and horizontal options, so
     * those can change it line by line. Under alternateFlow only the selection background and
     * horizontal lines are set, and Boolean.valueOf turns a missing option into false.
     */
    private void applyTableStyle() {
        boolean alternateFlow = AppContext.alternateFlow;
        Color color = context.getTableBackground();
        if (alternateFlow) {
            if (color != null) {
                table.setSelectionBackground(color);
            }
            table.setShowHorizontalLines(Boolean.valueOf(context.getOption(encodedStrings[6])));
            return;
        }
        if (color != null) {
            table.setBackground(context.getTableBackground());
        }
        color = context.getTableForeground();
        if (color != null) {
            table.setForeground(context.getTableForeground());
        }
        color = context.getGridColor();
        if (color != null) {
            table.setGridColor(color);
        }
        color = context.getSelectionBackground();
        if (color != null) {
            table.setSelectionBackground(color);
        }
        color = context.getSelectionForeground();
        if (color != null) {
            table.setSelectionForeground(color);
        }
        color = context.getLocalSelectionBackground();
        if (color != null) {
            table.setSelectionBackground(color);
        }
        String value = context.getOption(encodedStrings[6]);
        if (value != null) {
            boolean booleanValue = Boolean.valueOf(context.getOption(encodedStrings[6]));
            table.setShowGrid(booleanValue);
        }
        value = context.getOption(encodedStrings[5]);
        if (value != null) {
            boolean booleanValue = Boolean.valueOf(context.getOption(encodedStrings[5]));
            table.setShowVerticalLines(booleanValue);
        }
        value = context.getOption(encodedStrings[4]);
        if (value != null) {
            boolean booleanValue = Boolean.valueOf(context.getOption(encodedStrings[4]));
            table.setShowHorizontalLines(booleanValue);
        }
    }

    private void updateActions(boolean enabled) {
        context.setUploadEnabled(enabled);
        context.setDeleteEnabled(enabled);
        context.setRenameEnabled(enabled);
        context.setDeleteEnabled(enabled);
    }

    /**
     * Open is toggled apart from the other actions because updateSelection enables it only for a
     * single type 0 entry.
     */
    private void updateEnabled(boolean enabled) {
        context.setOpenEnabled(enabled);
    }

    protected void loadColumnNames() {
        nameColumn = context.getLocalizedString(encodedStrings[1]);
        typeColumn = context.getLocalizedString(encodedStrings[3]);
        sizeColumn = context.getLocalizedString(encodedStrings[2]);
        titleColumn = context.getLocalizedString(encodedStrings[0]);
        tableModel.setColumnName(nameColumn, 0);
        tableModel.setColumnName(typeColumn, 1);
        tableModel.setColumnName(sizeColumn, 2);
        tableModel.setColumnName(titleColumn, 3);
    }

    protected void reloadTable() {
        nameColumn = context.getLocalizedString(encodedStrings[1]);
        typeColumn = context.getLocalizedString(encodedStrings[3]);
        sizeColumn = context.getLocalizedString(encodedStrings[2]);
        titleColumn = context.getLocalizedString(encodedStrings[0]);
        tableModel.setColumnName(nameColumn, 0);
        tableModel.setColumnName(typeColumn, 1);
        tableModel.setColumnName(sizeColumn, 2);
        tableModel.setColumnName(titleColumn, 3);
        tableModel.fireTableStructureChanged();
        setColumnWidths(new double[]{8, 48, 19, 25});
        applyHeaderRenderers();
        popupMenu.updateLabels();
    }

    private void configureTable() {
        table.setDragEnabled(true);
        transferHandler = new DownloadDropHandler(context);
        table.setTransferHandler(transferHandler);
        table.setAutoResizeMode(32);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.addMouseListener(this);
    }

    /**
     * Acts only on the lead selected row; column 1 of the model holds its FileEntry. Type 1
     * entries are entered through changeLocalDirectory, and type 0 entries are uploaded only when
     * the context is connected, uploading is allowed and double-click upload is on. Under
     * alternateFlow every non-zero type uploads instead.
     */
    private void activateSelected(AWTEvent event) {
        boolean alternateFlow = AppContext.alternateFlow;
        int i;
        if (table.isEnabled()) {
            FileEntry entry = null;
            i = table.getSelectedRow();
            if (i >= 0) {
                entry = (FileEntry) tableModel.getValueAt(i, 1);
                i = entry.getType();
                if (alternateFlow) {
                    if (i != 0) {
                        context.uploadSelectedFiles();
                    }
                    return;
                }
                if (i == 1) {
                    File target = null;
                    String name = entry.getName();
                    // The parent row moves up one level: from /home/u the target is /home, and at
                    // a root, where getParent returns null, the target stays currentDir.
                    if (!name.equals(encodedStrings[7])) {
                        target = new File(currentDir, entry.getName());
                        context.changeLocalDirectory(target);
                        return;
                    }
                    String path = currentDir.getParent();
                    target = path == null ? currentDir : new File(path);
                    context.changeLocalDirectory(target);

                    return;
                }
                i = entry.getType();
                if (i == 0) {
                    // i is reused as a 0/1 flag, and all three checks must pass before uploading.
                    i = context.isConnected() ? 1 : 0;
                    if (i != 0) {
                        i = context.isUploadAllowed() ? 1 : 0;
                        if (i != 0) {
                            i = context.isDoubleClickUploadEnabled() ? 1 : 0;
                            if (i != 0) {
                                context.uploadSelectedFiles();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The parent row disables upload, delete and rename, and any other row enables them. Open is
     * disabled for non-zero types and enabled for a type 0 entry only when exactly one row is
     * selected; with several rows selected it keeps its earlier state.
     */
    protected void updateSelection() {
        boolean alternateFlow = AppContext.alternateFlow;
        int i = table.getSelectedRow();
        if (i >= 0) {
            FileEntry entry = (FileEntry) tableModel.getValueAt(i, 1);
            if (alternateFlow) {
                updateActions(false);
                if (entry.getType() == 1) {
                    updateEnabled(true);
                    updateEnabled(false);
                }
                return;
            }
            if (entry.getName().equals(encodedStrings[7])) {
                updateActions(false);
            } else {
                updateActions(true);
            }
            if (entry.getType() != 0) {
                updateEnabled(false);
                return;
            }
            if (table.getSelectedRowCount() == 1) {
                updateEnabled(true);
            }
        }
    }

    /**
     * The context's tree is refreshed first whenever the table is enabled. With one row selected
     * the rules in updateSelection apply; with several, the bulk actions are on and open is off;
     * with none, all are off. The alternateFlow path always ends with everything disabled.
     */
    private void handleClick(AWTEvent event) {
        boolean alternateFlow = AppContext.alternateFlow;
        boolean isEnabled = table.isEnabled();
        if (alternateFlow) {
            if (isEnabled) {
                updateActions(true);
                updateEnabled(false);
            }
            updateActions(false);
            updateEnabled(false);
            return;
        }
        if (!isEnabled) return;

        refreshTree();
        int selected = table.getSelectedRowCount();
        if (selected == 1) {
            updateSelection();
            return;
        }
        if (selected > 0) {
            updateActions(true);
            updateEnabled(false);
            return;
        }
        updateActions(false);
        updateEnabled(false);
    }

    private void showPopup(MouseEvent event) {
        boolean alternateFlow = AppContext.alternateFlow;
        boolean isEnabled = table.isEnabled();
        if (isEnabled) {
            // The menu needs an enabled table, and outside alternateFlow the event must also be a
            // popup trigger with popups allowed by the context.
            if (alternateFlow || (event.isPopupTrigger() && context.isPopupMenuEnabled())) {
                popupMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }

    private void refreshTree() {
        context.refreshTree();
    }

    /**
     * Package-level accessors that let helper classes such as UpdateTask and KeyHandler reach
     * private fields and activateSelected.
     */
    static JTable tableOf(LocalFilePane instance) {
        return instance.table;
    }

    static String sizeColumnOf(LocalFilePane instance) {
        return instance.sizeColumn;
    }

    static SizeCellRenderer rendererOf(LocalFilePane instance) {
        return instance.renderer;
    }

    static String titleColumnOf(LocalFilePane instance) {
        return instance.titleColumn;
    }

    static DateCellRenderer dateRendererOf(LocalFilePane instance) {
        return instance.dateRenderer;
    }

    static AppContext contextOf(LocalFilePane instance) {
        return instance.context;
    }

    static void activateFor(LocalFilePane instance, AWTEvent event) {
        instance.activateSelected(event);
    }

    static Vector itemsOf(LocalFilePane instance) {
        return instance.items;
    }

    static FileTableModel tableModelOf(LocalFilePane instance) {
        return instance.tableModel;
    }

    /**
     * Input and output have the same length; the result is interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
        }
        return new String(chars).intern();
    }
}
