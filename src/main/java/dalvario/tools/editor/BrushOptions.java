/*
 * Builds a two-column form from the option rows of an item info and reads it back. setDescr must
 * run first: it replaces the fields array that getOptions and updateOptions index, so both work
 * row by row in the order the rows were given. Each value comes back as the text field's String or
 * the choice's selected item.
 */
package dalvario.tools.editor;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The options of the chosen item brush, one row each as ItemInfo.describeOptions gives them: a
 * label, then a text field for a single value or a choice for several.
 */
class BrushOptions extends JPanel {
    /**
     * One field per row, in row order; empty until setDescr runs, so getOptions then gives an
     * empty array.
     */
    private JComponent[] fields = new JComponent[0];

    /**
     * Shows the rows of describeOptions; null shows none.
     */
    void setDescr(String[][] descr) {
        removeAll();
        fields = new JComponent[descr == null ? 0 : descr.length];
        setLayout(new GridLayout(0, 2, 10, 5));
        for (int t = 0; t < fields.length; t++) {
            String[] row = descr[t];
            // A row of two is a label and one value; longer rows list choices, so a row with
            // exactly one entry after its label shows as a text field holding it.
            if (row.length == 2) {
                fields[t] = new JTextField(row[1], 8);
            } else {
                String[] choices = new String[row.length-1];
                System.arraycopy(row, 1, choices, 0, choices.length);
                fields[t] = new JComboBox(choices);
            }
            add(new JLabel(row[0]));
            add(fields[t]);
        }
        revalidate();
        repaint();
    }

    Object[] getOptions() {
        Object[] o = new Object[fields.length];
        for (int t = 0; t < o.length; t++) {
            if (fields[t] instanceof JTextField)
                o[t] = ((JTextField)fields[t]).getText();
            else
                o[t] = ((JComboBox)fields[t]).getSelectedItem();
        }
        return o;
    }

    /**
     * Expects at most one value per field, in row order; a text field gets the value's toString
     * and a choice is set to the value itself.
     */
    void updateOptions(Object[] o) {
        for (int t = 0; t < o.length; t++) {
            if (fields[t] instanceof JTextField)
                ((JTextField)fields[t]).setText(o[t].toString());
            else
                ((JComboBox)fields[t]).setSelectedItem(o[t]);
        }
    }
}
