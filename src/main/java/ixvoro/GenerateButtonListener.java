/*
 * Connects a Swing button to PDF generation. On each click it passes the two fields it was built
 * with, path first and URL second, to IxvoRo.generatePdf, which reads their text at that moment.
 */
package ixvoro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class GenerateButtonListener implements ActionListener {

        private JTextField pathField;
        private JTextField urlField;
        
    public GenerateButtonListener(JTextField pathField, JTextField urlField) {
            this.pathField = pathField;
            this.urlField = urlField;
        }
    
        @Override
        public final void actionPerformed(ActionEvent e) {
        
            IxvoRo.generatePdf(this.pathField, this.urlField);
            
        }

}
