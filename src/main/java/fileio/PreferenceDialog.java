/*
 * Shows a dialog for editing connection preferences and a date-format preference, all loaded
 * through JPA. initComponents runs queries whose text comes from the resource map and wraps the
 * results in observable lists. It binds those lists READ_WRITE to a table and a text field, so
 * edits in the UI write straight into the managed entities. The constructor opens one transaction
 * that stays open while the dialog is used. Adding, deleting or any bound edit sets saveNeeded,
 * and saveChanges uses that flag to choose between commit and rollback. Buttons reach the @Action
 * methods through the application framework's ActionMap, and the delete and test buttons are
 * enabled by the recordSelected property.
 */
package fileio;

import fileio.entity.ConnectionPreference;
import fileio.entity.GeneralPreference;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.AbstractBindingListener;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.PropertyStateEvent;

public class PreferenceDialog extends JDialog {

    public PreferenceDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        jTableConnection.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The old value passed is always the negation of the new one, so the two never
                // compare equal and the event is fired on every selection change. The actions
                // declared with enabledProperty="recordSelected" use it to refresh their enabled
                // state.
                firePropertyChange("recordSelected",  !isRecordSelected(), isRecordSelected());
            }
        });
        // Registered after initComponents has called bindingGroup.bind(), so the first sync of
        // data into the widgets does not mark the dialog dirty. Only later edits do, such as
        // typing in a table cell or in the date-format field.
        bindingGroup.addBindingListener(new AbstractBindingListener() {

            @Override
            public void targetChanged(Binding binding, PropertyStateEvent event) {
                setSaveNeeded(true);
            }
        });
        // Runs after initComponents because em is only assigned there. The transaction covers add,
        // delete and bound edits until saveChanges commits it or rolls it back.
        em.getTransaction().begin();
    }

    public boolean isSaveNeeded() {
        return saveNeeded;
    }

    /**
     * Fires only on a real change; when it fires, !saveNeeded is exactly the previous value, so
     * listeners see a correct old/new pair.
     */
    private void setSaveNeeded(boolean saveNeeded) {
        if (saveNeeded != this.saveNeeded) {
            this.saveNeeded = saveNeeded;
            firePropertyChange("saveNeeded", !saveNeeded, saveNeeded);
        }
    }

    public boolean isRecordSelected() {
        // JTable returns -1 when no row is selected.
        return jTableConnection.getSelectedRow() != -1;
    }

    /**
     * The entity is persisted and also added to listCon. The table binding watches that observable
     * list, so the new row appears at once. With three existing rows, size() becomes 4 and row 3
     * is selected and scrolled into view.
     */
    @Action
    public void addConnection() {
        ConnectionPreference connection = new ConnectionPreference();
        connection.setName("New Connection");
        em.persist(connection);
        listCon.add(connection);
        int row = listCon.size() - 1;
        jTableConnection.setRowSelectionInterval(row, row);
        jTableConnection.scrollRectToVisible(jTableConnection.getCellRect(row, 0, true));
        setSaveNeeded(true);
    }

    /**
     * Backs the ${generalPreference.defaultDateFormat} binding. It reads element 0 of the query
     * result, so at least one general-preference row is expected. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public GeneralPreference getGeneralPreference() {
        return listGeneral.get(0);
    }

    /**
     * Replaces element 0 of the observable list. Like the getter, it needs a non-empty list.
     */
    public void setGeneralPreference(GeneralPreference pref) {
        listGeneral.set(0, pref);
    }
    
    /**
     * Entities are collected first and removed from listCon in one removeAll after the loop.
     * Removing inside the loop would shift list positions, so later selected indices would point
     * at the wrong entities. convertRowIndexToModel maps each view row to its list position.
     * em.remove marks each entity for deletion, which takes effect when the transaction commits.
     */
    @Action(enabledProperty="recordSelected")
    public void deleteConnection() {
        int[] selected = jTableConnection.getSelectedRows();
        List<ConnectionPreference> toRemove = new ArrayList<>(selected.length);
        for (int idx = 0; idx < selected.length; idx++) {
            ConnectionPreference p = listCon.get(jTableConnection.convertRowIndexToModel(selected[idx]));
            toRemove.add(p);
            em.remove(p);
        }
        listCon.removeAll(toRemove);
        setSaveNeeded(true);
    }

    /**
     * PasswordDialog is modal, so setVisible(true) blocks until it is closed, and okPressed is
     * read afterwards. The password is only passed to the XML-RPC call and is not stored on the
     * entity. On XmlRpcException the error is shown and the early return skips the success
     * message.
     */
    @Action(enabledProperty = "recordSelected")
    public void testConnection() {
        PasswordDialog passwordDialog = new PasswordDialog((Frame) getParent(), true);
        passwordDialog.setLocationRelativeTo(this);
        passwordDialog.setVisible(true);
        if (passwordDialog.okPressed) {
            try {
                ConnectionPreference con = listCon.get(jTableConnection.getSelectedRow());
                XmlRpcClient.connect(con.getUrl(), con.getUserName(), passwordDialog.getPassword());
            } catch (XmlRpcException e) {
                JOptionPane.showMessageDialog(getParent(), "Connection failed.\n" + e.getMessage(), "Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(this, "Connection succeeded.", "Message", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Only hides the dialog; it does not commit or roll back the transaction.
     */
    @Action
    public void closeDialog() {
        setVisible(false);
    }
    
    /**
     * Either branch ends the transaction begun in the constructor. Commit writes all persists,
     * removes and bound edits; rollback discards them.
     */
    @Action
    public void saveChanges() {
        if(isSaveNeeded()) {
            em.getTransaction().commit();
        }
        else {
            em.getTransaction().rollback();
        }
        setVisible(false);
    }

    /**
     * Dirty flag, changed only through setSaveNeeded so that the property-change event stays
     * consistent.
     */
    private boolean saveNeeded;
    /**
     * Shared entity manager from FileIOApp; it is null at design time.
     */
    private EntityManager em;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButtonAdd;
    private JButton jButtonDelete;
    private JButton jButtonTest;
    private JLabel jLabelDateFormat;
    private JPanel jPanelConnections;
    private JPanel jPanelDateFormat;
    private JPanel jPanelSouth;
    private JScrollPane jScrollPaneDatasource;
    private JTabbedPane jTabbedPane;
    private JTable jTableConnection;
    private JTextField jTextFieldDateFormat;
    /**
     * Observable wrapper around the connection query result. Adds and removes on it drive the
     * table binding's rows.
     */
    private List<ConnectionPreference> listCon;
    /**
     * Observable wrapper around the general-preference query result; only element 0 is used.
     */
    private List<GeneralPreference> listGeneral;
    private Query queryConnectionPref;
    private Query queryGeneralPref;
    /**
     * Holds the table binding and the date-format binding. The constructor's listener on it is
     * what turns edits into saveNeeded.
     */
    private BindingGroup bindingGroup;

    /**
     * The Beans.isDesignTime() checks let a GUI builder create the form without a database: em and
     * the queries become null and the lists empty.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        em = java.beans.Beans.isDesignTime()?null:fileio.FileIOApp.getEntityManager();
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(fileio.FileIOApp.class).getContext().getResourceMap(PreferenceDialog.class);
        // The JPQL text is read from the resource map under this key rather than written inline.
        queryConnectionPref = java.beans.Beans.isDesignTime()?null:em.createQuery(resourceMap.getString("queryConnectionPref.query")); // NOI18N
        // The result list is wrapped as observable so that JTableBinding can react to later add
        // and remove calls from addConnection and deleteConnection.
        listCon = java.beans.Beans.isDesignTime()?java.util.Collections.emptyList():org.jdesktop.observablecollections.ObservableCollections.observableList(queryConnectionPref.getResultList());
        queryGeneralPref = java.beans.Beans.isDesignTime()?null:em.createQuery(resourceMap.getString("queryGeneralPref.query")); // NOI18N
        listGeneral = java.beans.Beans.isDesignTime()?java.util.Collections.emptyList():org.jdesktop.observablecollections.ObservableCollections.observableList(queryGeneralPref.getResultList());
        jTabbedPane = new JTabbedPane();
        jPanelConnections = new JPanel();
        jScrollPaneDatasource = new JScrollPane();
        jTableConnection = new JTable();
        jButtonTest = new JButton();
        jButtonDelete = new JButton();
        jButtonAdd = new JButton();
        jPanelDateFormat = new JPanel();
        jLabelDateFormat = new JLabel();
        jTextFieldDateFormat = new JTextField();
        jPanelSouth = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        jTabbedPane.setName("jTabbedPaneConnection"); // NOI18N

        jPanelConnections.setName("jPanelConnections"); // NOI18N
        jPanelConnections.setPreferredSize(new java.awt.Dimension(680, 100));

        jScrollPaneDatasource.setName("jScrollPaneDatasource"); // NOI18N

        jTableConnection.setName("jTableConnection"); // NOI18N
        // With single selection, getSelectedRows in deleteConnection returns at most one index.
        jTableConnection.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableConnection.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE copies cell edits back into each entity's name, url and userName properties.
        // Such edits fire targetChanged, which sets saveNeeded.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listCon, jTableConnection);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${name}"));
        columnBinding.setColumnName("Name");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${url}"));
        columnBinding.setColumnName("Url");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${userName}"));
        columnBinding.setColumnName("User Name");
        columnBinding.setColumnClass(String.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPaneDatasource.setViewportView(jTableConnection);
        // These calls come after jTableBinding.bind(), so the three bound columns already exist in
        // the column model and getColumn(0) to getColumn(2) are valid. The header values then
        // replace the names set on the column bindings.
        jTableConnection.getColumnModel().getColumn(0).setPreferredWidth(100);
        jTableConnection.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("jTableConnection.columnModel.title0")); // NOI18N
        jTableConnection.getColumnModel().getColumn(1).setPreferredWidth(300);
        jTableConnection.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jTableConnection.columnModel.title1")); // NOI18N
        jTableConnection.getColumnModel().getColumn(2).setHeaderValue(resourceMap.getString("jTableConnection.columnModel.title2")); // NOI18N

        org.jdesktop.application.ApplicationContext appContext = org.jdesktop.application.Application.getInstance(fileio.FileIOApp.class).getContext();
        // Buttons get their actions by method name from this map. Because deleteConnection and
        // testConnection declare enabledProperty, their buttons follow the recordSelected
        // property.
        javax.swing.ActionMap actionMap = appContext.getActionMap(PreferenceDialog.class, this);
        jButtonTest.setAction(actionMap.get("testConnection")); // NOI18N
        jButtonTest.setText(resourceMap.getString("jButtonTest.text")); // NOI18N
        jButtonTest.setName("jButtonTest"); // NOI18N

        jButtonDelete.setAction(actionMap.get("deleteConnection")); // NOI18N
        jButtonDelete.setIcon(resourceMap.getIcon("jButtonDelete.icon")); // NOI18N
        jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
        jButtonDelete.setName("jButtonDelete"); // NOI18N

        jButtonAdd.setAction(actionMap.get("addConnection")); // NOI18N
        jButtonAdd.setIcon(resourceMap.getIcon("jButtonAdd.icon")); // NOI18N
        jButtonAdd.setText(resourceMap.getString("jButtonAdd.text")); // NOI18N
        jButtonAdd.setName("jButtonAdd"); // NOI18N

        // The add, test and delete buttons sit in one row above the table. The table grows with
        // the panel in both directions.
        GroupLayout jPanelConnectionsLayout = new GroupLayout(jPanelConnections);
        jPanelConnections.setLayout(jPanelConnectionsLayout);
        jPanelConnectionsLayout.setHorizontalGroup(
            jPanelConnectionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConnectionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConnectionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneDatasource, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
                    .addGroup(jPanelConnectionsLayout.createSequentialGroup()
                        .addComponent(jButtonAdd)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonTest, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDelete)))
                .addContainerGap())
        );
        jPanelConnectionsLayout.setVerticalGroup(
            jPanelConnectionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConnectionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConnectionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonTest, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonDelete)
                    .addComponent(jButtonAdd))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneDatasource, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The first tab holds the connection table.
        jTabbedPane.addTab(resourceMap.getString("jPanelConnections.TabConstraints.tabTitle"), jPanelConnections); // NOI18N

        jPanelDateFormat.setName(""); // NOI18N
        jPanelDateFormat.setPreferredSize(new java.awt.Dimension(507, 200));

        jLabelDateFormat.setText(resourceMap.getString("jLabelDateFormat.text")); // NOI18N
        jLabelDateFormat.setName("jLabelDateFormat"); // NOI18N

        jTextFieldDateFormat.setName("jTextFieldDateFormat"); // NOI18N

        // The source is the dialog itself, so the text field reads and writes through
        // getGeneralPreference().getDefaultDateFormat and its setter on element 0.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${generalPreference.defaultDateFormat}"), jTextFieldDateFormat, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // The label and the date-format field share a baseline at the top of the tab, with
        // trailing gaps that take up extra space.
        GroupLayout jPanelDateFormatLayout = new GroupLayout(jPanelDateFormat);
        jPanelDateFormat.setLayout(jPanelDateFormatLayout);
        jPanelDateFormatLayout.setHorizontalGroup(
            jPanelDateFormatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDateFormatLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDateFormat)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldDateFormat, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(201, Short.MAX_VALUE))
        );
        jPanelDateFormatLayout.setVerticalGroup(
            jPanelDateFormatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDateFormatLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelDateFormatLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDateFormat)
                    .addComponent(jTextFieldDateFormat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(261, Short.MAX_VALUE))
        );

        // The second tab holds the date-format panel.
        jTabbedPane.addTab(resourceMap.getString("TabConstraints.tabTitle"), jPanelDateFormat); // NOI18N

        getContentPane().add(jTabbedPane, java.awt.BorderLayout.CENTER);
        jTabbedPane.getAccessibleContext().setAccessibleName(resourceMap.getString("jTabbedPane1.AccessibleContext.accessibleName")); // NOI18N

        jPanelSouth.setName("jPanelSouth"); // NOI18N
        jPanelSouth.setPreferredSize(new java.awt.Dimension(516, 50));

        // jButton1 is wired to saveChanges and jButton2 to closeDialog.
        jButton1.setAction(actionMap.get("saveChanges")); // NOI18N
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N

        jButton2.setAction(actionMap.get("closeDialog")); // NOI18N
        jButton2.setText(resourceMap.getString("jButton2.text")); // NOI18N
        jButton2.setName("jButton2"); // NOI18N

        // The two buttons are right-aligned, with close placed before save.
        GroupLayout jPanelSouthLayout = new GroupLayout(jPanelSouth);
        jPanelSouth.setLayout(jPanelSouthLayout);
        jPanelSouthLayout.setHorizontalGroup(
            jPanelSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelSouthLayout.createSequentialGroup()
                .addContainerGap(390, Short.MAX_VALUE)
                .addComponent(jButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );
        jPanelSouthLayout.setVerticalGroup(
            jPanelSouthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSouthLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSouthLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(jPanelSouth, java.awt.BorderLayout.SOUTH);

        // Binds the group, which activates the date-format binding. This happens before the
        // constructor adds its binding listener, so this first update does not set saveNeeded.
        bindingGroup.bind();

        // Sizes the dialog from the preferred sizes set on the panels above.
        pack();
    }

}
