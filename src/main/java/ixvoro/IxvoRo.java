/*
 * Shows a small Swing window with a URL field, a PDF path field and a button, and turns the HTML
 * data at that URL into a PDF file at that path. The button's listener calls generatePdf with both
 * fields, so their text is read when the button is clicked, not when the window is built.
 * generatePdf checks the inputs and sets up a Letter-size iText document and writer. It attaches
 * PageFooterEvents, opens the document, lets RemisionBuilder fill it, then closes it. Problems are
 * reported in message dialogs and are not thrown.
 */
package ixvoro;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IxvoRo {

    public static void main(String[] args) {

        JFrame jf = new JFrame("https://notas-demo.example  - \"Demostracion Nota de Remision 1 Origen de Datos Htm\"");
        jf.setSize(900, 150);
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Three equal rows, filled in the order the components are added below: URL panel, path
        // panel, then the button.
        jf.setLayout(new GridLayout(3, 1));

        JTextField pathField = new JTextField(60);
        pathField.setText("C:\\NotaRemision\\IxvoRo.pdf");
        pathField.setToolTipText("La extension del archivo tiene que ser .pdf");

        JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pathPanel.add(new JLabel("Ruta Creacion del PDF:"));
        pathPanel.add(pathField);
        
        JTextField urlField = new JTextField(60);
        urlField.setText("https://remision-datos.example/NotasDeRemision/DatosNotaRemision/remision1.htm");

        JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        urlPanel.add(new JLabel("URL Archivo HTM:"));
        urlPanel.add(urlField);
        
     jf.add(urlPanel);
		
	jf.add(pathPanel);
		
     GenerateButtonListener bl = new GenerateButtonListener(pathField, urlField);
      JButton genPdfButton = new JButton("Generar");
      jf.add(genPdfButton);
      genPdfButton.addActionListener(bl);
      jf.setVisible(true);

  }

  static public void generatePdf(JTextField pathField, JTextField urlField){

      // Both fields must be non-empty and the path must end in lower-case ".pdf". A path ending in
      // ".PDF" fails this check and only the error dialog appears.
      if( (pathField.getText().length() > 0 && urlField.getText().length() > 0) && (pathField.getText().endsWith(".pdf")) ){
          try{
            Document document = new Document(PageSize.LETTER);
            // The arguments are left, right, top and bottom margins in points: 10 at each side and
            // 30 above and below.
            document.setMargins(10, 10, 30, 30);
            document.setMarginMirroring(true);
            OutputStream baos = new ByteArrayOutputStream();
            PdfWriter writer = PdfWriter.getInstance(document, baos);
           String filename = pathField.getText();
            String htmlUrl =  urlField.getText();
            writer = PdfWriter.getInstance(document, new FileOutputStream(filename));
            writer.setFullCompression();
            String keywords = "";
            String subject = "";
            String title = "Reporte";
            String author = "https://notas-demo.example";
                // Blank values are skipped, so with the values above only the author and the title
                // reach the document info. All of this metadata is set before open().
                if (author.trim().length() > 0) {
                    document.addAuthor(author);
                }

                document.addCreator("https://notas-blog.example");

                if (subject.trim().length() > 0) {
                    document.addSubject(subject);
                }

                if (title.trim().length() > 0) {
                    document.addTitle(title);
                }

                if (keywords.trim().length() > 0) {
                    document.addKeywords(keywords);
                }

                // Registered before open() so that onOpenDocument runs, and the page-count
                // template exists, before the first page ends.
                writer.setPageEvent(new PageFooterEvents());

                document.open();

                RemisionBuilder.writeRemision(document, htmlUrl);

		// The dialog is modal, so close() only runs after the user dismisses it. close() finishes
		// the file and fills in the total page count.
		javax.swing.JOptionPane.showMessageDialog(null, "Puedes Comprar la Aplicacion Java ó Android");
                document.close();
            
        } catch (Exception ex) {
            javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage() + "\n\nCierra el Archivo PDF si lo Tienes abierto e Intenta de Nuevo");
        } 
        
      }else{
          javax.swing.JOptionPane.showMessageDialog(null, "Error\nIngresa la URL del Archivo que contiene los Datos\n" +
                                                          "Especifica la Ruta y el nombre del archivo pdf");
      }
      
  }

  
  
}
