/*
 * Tests the Swing window opened by IxvoRo.main, end to end. Each test opens a fresh window, finds
 * it by title prefix and takes its two text fields and Generar button out of the content pane by
 * position. pressGenerar sets both fields and clicks the button on the event thread while a timer
 * reads and closes any message dialogs. Tests then read the written PDF back with the PDF
 * library's text extractor.
 */
package ixvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window that IxvoRo.main opens: fills its fields, presses Generar and reads the PDF
 * back. Needs a display (xvfb-run on a machine without one).
 */
public class IxvoRoTest {

    /**
     * Gives each test an empty directory that is deleted afterwards, so PDFs from one test never
     * satisfy another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JFrame frame;
    private JTextField urlField;
    private JTextField pathField;
    private JButton generar;

    @Before
    public void openWindow() throws Exception {
        IxvoRo.main(new String[0]);
        // The empty task returns only after every event queued before it has run, so anything main
        // put on the event thread has happened before frames are searched.
        SwingUtilities.invokeAndWait(() -> { });
        // If no showing frame matches, frame stays null and the next line fails the test.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f.getTitle().startsWith("https://notas-demo.example")) {
                frame = (JFrame) f;
            }
        }
        Container content = frame.getContentPane();
        // Relies on the layout: the first two content-pane children are rows whose second
        // component is the field, and the third child is the button. A layout change shows up here
        // as a cast or index error.
        urlField = (JTextField) ((Container) content.getComponent(0)).getComponent(1);
        pathField = (JTextField) ((Container) content.getComponent(1)).getComponent(1);
        generar = (JButton) content.getComponent(2);
    }

    @After
    public void disposeWindow() {
        // A disposed frame stops showing, so the next test's search skips it.
        frame.dispose();
    }

    /** Fills the fields, presses Generar on the event thread and returns the dialogs' messages. */
    private List<String> pressGenerar(String url, String path) throws Exception {
        List<String> messages = new ArrayList<>();
        // While a modal dialog blocks doClick inside invokeAndWait, Swing keeps dispatching
        // events, so this timer still fires every 50 ms. Disposing the dialog lets doClick and the
        // click handler return. It assumes the dialog's first content component is a JOptionPane.
        Timer closer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    messages.add(String.valueOf(pane.getMessage()));
                    w.dispose();
                }
            }
        });
        closer.start();
        SwingUtilities.invokeAndWait(() -> {
            urlField.setText(url);
            pathField.setText(path);
            generar.doClick();
        });
        // invokeAndWait returns only after the click and every dialog it opened are finished, so
        // no more messages can arrive.
        closer.stop();
        return messages;
    }

    @Test
    public void windowShowsBothFieldsAndGenerar() {
        assertEquals("https://remision-datos.example/NotasDeRemision/DatosNotaRemision/remision1.htm", urlField.getText());
        assertEquals("C:\\NotaRemision\\IxvoRo.pdf", pathField.getText());
        assertEquals("Generar", generar.getText());
        for (Component c : new Component[] { urlField, pathField, generar }) {
            // A width and height above zero show the component was laid out, not just added.
            assertTrue(c.isShowing() && c.getWidth() > 0 && c.getHeight() > 0);
        }
    }

    @Test
    public void generarWritesTheNoteFromTheDataPage() throws Exception {
        File pdf = new File(folder.getRoot(), "nota.pdf");
        // The relative file URL resolves against the working directory, so the tests must run from
        // the project root where the stubs directory is.
        List<String> messages = pressGenerar("file:stubs/remision1.htm", pdf.getPath());
        // On success exactly one dialog appears.
        assertEquals(List.of("Puedes Comprar la Aplicacion Java ó Android"), messages);
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        // Each row reads quantity, article, then $price$amount. The total adds the amounts: 250 +
        // 37.5 + 187.5 + 1,899.9 = 2,374.9. "1 /1" is the page-of-pages footer.
        for (String expected : new String[] { "No. Folio: 000123", "Dia Mes Año\n 15 03 2026",
                "Condiciones: Contado", "Conducto: Paqueteria Estrella", "Sr: Juan Perez Lopez",
                "Direccion: Av. Juarez 100, Col. Centro", "Ciudad: Guadalajara, Jal.",
                "Cantidad Articulo Precio Importe", "2 Tornillo hexagonal 1/4$125$250\n",
                "3 Cinta aislante$12.5$37.5\n", "10 Cable calibre 12 (metro)$18.75$187.5\n",
                "1 Taladro percutor$1,899.9$1,899.9\n", "Total $2,374.9", "1 /1" }) {
            // The fragment is passed as the assertion message, so a failure names what is missing.
            assertTrue(expected, text.contains(expected));
        }
    }

    @Test
    public void emptyFieldOrPathNotEndingInPdfGetsTheErrorDialog() throws Exception {
        File upper = new File(folder.getRoot(), "nota.PDF");
        File lower = new File(folder.getRoot(), "nota.pdf");
        // The same message covers an empty URL and an upper-case ".PDF" path, so the extension
        // check is case-sensitive.
        List<String> error = List.of("Error\nIngresa la URL del Archivo que contiene los Datos\n"
                + "Especifica la Ruta y el nombre del archivo pdf");
        assertEquals(error, pressGenerar("", lower.getPath()));
        assertEquals(error, pressGenerar("file:stubs/remision1.htm", upper.getPath()));
        // Neither rejected path is written.
        assertFalse(lower.exists() || upper.exists());
    }

    @Test
    public void unreachablePageGetsTheFailureDialog() throws Exception {
        List<String> messages = pressGenerar("file:stubs/no-existe.htm", new File(folder.getRoot(), "nota.pdf").getPath());
        // Only the last dialog is checked, and only its ending.
        assertTrue(messages.get(messages.size() - 1).endsWith("Cierra el Archivo PDF si lo Tienes abierto e Intenta de Nuevo"));
    }

    @Test
    public void rowsSpanPagesBadPriceAddsNothingBadDateLeavesDayMonthYearBlank() throws Exception {
        StringBuilder page = new StringBuilder("<table id=\"remision\"><tr><th>Cantidad</th><th>Articulo</th>"
                + "<th>Precio</th><th>Importe</th></tr><tr><td>1</td><td>Pieza mala</td><td>abc</td><td>9</td></tr>");
        // With the bad row that makes 61 item rows, which spill onto a second page.
        for (int i = 0; i < 60; i++) {
            page.append("<tr><td>1</td><td>Pieza</td><td>10</td><td>10</td></tr>");
        }
        // A closing note row of one cell leaves a cell count that is not a multiple of four.
        page.append("<tr><td colspan=\"4\">Gracias por su compra</td></tr></table>");
        for (String id : new String[] { "Folio", "Condiciones", "Conducto", "Sr", "Direccion", "Ciudad" }) {
            page.append("<p id=\"").append(id).append("\">x</p>");
        }
        // A date written with dashes, which the note does not split into day, month and year.
        page.append("<p id=\"Fecha\">15-03-2026</p>");
        File htm = folder.newFile("remision.htm");
        Files.writeString(htm.toPath(), page);
        File pdf = new File(folder.getRoot(), "nota.pdf");
        pressGenerar(htm.toURI().toString(), pdf.getPath());

        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(2, reader.getNumberOfPages());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        String first = extractor.getTextFromPage(1);
        String second = extractor.getTextFromPage(2);
        for (String text : new String[] { first, second }) {
            // The total is 60 rows × 10 = 600 and appears on both pages. The bad row's amount of 9
            // is ignored, because its unparsable price counts as 0.
            assertTrue(text.contains("Cantidad Articulo Precio Importe") && text.contains("Total $600"));
        }
        assertTrue(first.contains("1 Pieza mala$0$0") && first.contains("1 /2") && second.contains("2 /2"));
        // The line after the date headings goes straight to the folio, and the year appears
        // nowhere on the page.
        assertTrue(first.contains("Dia Mes Año\n No. Folio") && !first.contains("2026"));
    }
}
