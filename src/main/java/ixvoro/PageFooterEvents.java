/*
 * Draws the repeated decoration of the generated PDF through iText page events: a two-cell banner
 * at the top, a footer reading "n / total", and a diagonal watermark. onOpenDocument creates a
 * small template that stands in for the total page count. Each onEndPage places that same template
 * in its footer, and onCloseDocument writes the final count into it once, so every page shows the
 * right total. The fields t and total hold that shared template, so onOpenDocument must run before
 * any page ends.
 */
package ixvoro;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

final class PageFooterEvents extends PdfPageEventHelper {
    
    private PdfTemplate t;
    private Image total;

    @Override
    public final void onOpenDocument(PdfWriter writer, Document document)     {
        
        // 30 by 16 points is the space the total page number gets in the footer. Wrapping the
        // template in an Image lets a table cell hold it.
        t = writer.getDirectContent().createTemplate(30, 16);
        try {
            total = Image.getInstance(t);
        } catch (DocumentException de) {
            throw new ExceptionConverter(de);
        }
        
    }

    @Override
    public final void onEndPage(PdfWriter writer, Document document) {
        
        PdfPTable datos = new PdfPTable(new float[]{1,1});
        
        
        Font fuenteColumn1 = FontFactory.getFont(FontFactory.COURIER, 11, Font.BOLD, new Color(139, 0, 0));
        Font fuenteColumn2 = FontFactory.getFont(FontFactory.COURIER, 11, Font.BOLD, new Color(0, 0, 128));
        
        // On a 612-point-wide Letter page the banner is 562 points wide. It is drawn with its
        // top-left corner 34 points from the left edge and 15 points below the page top.
        datos.setTotalWidth(writer.getPageSize().getWidth() - 50);
        
        PdfPCell cell1 = new PdfPCell(new Paragraph("https://notas-demo.example", fuenteColumn1));
        
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setBorder(0);

        PdfPCell cell2 = new PdfPCell(new Paragraph("Demo Nota de Remision 1 - Htm", fuenteColumn2));
        
        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell2.setBorder(0);
        
        datos.addCell(cell1);
        datos.addCell(cell2);
        datos.writeSelectedRows(0, -1, 34, writer.getPageSize().getHeight() - 15, writer.getDirectContent());
        
        // Pie de pagina con el numero de pagina
        addFooterTable(writer);
        
        // Marca de agua, color segun la paridad de la pagina
        if(writer.getPageNumber() % 2 != 0){
            // Odd pages get a blue watermark and even pages a red one; page 3 gives 3 % 2 = 1, so
            // blue. Either one is centered on the page, turned 45 degrees, and drawn on the
            // under-content layer so page text prints over it.
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_CENTER, new Phrase("Demostracion - Compra la Aplicacion",
                    FontFactory.getFont(FontFactory.COURIER_BOLD, 30, Font.BOLD, new Color(0, 0, 255))),
                    document.getPageSize().getWidth() / 2, document.getPageSize().getHeight() / 2, 45);
        }else{
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_CENTER, new Phrase("Demostracion - Compra la Aplicacion",
                    FontFactory.getFont(FontFactory.COURIER_BOLD, 30, Font.BOLD, new Color(255, 0, 0))),
                    document.getPageSize().getWidth() / 2, document.getPageSize().getHeight() / 2, 45);
        }
    }
    
    private void addFooterTable(PdfWriter writer) {
     PdfPTable table = new PdfPTable(3);
     try {
       // The column widths add up to 534 points and the width is locked, so the table keeps that
       // absolute size instead of following the page margins.
       int widths[] = { 408, 88, 38 };
       int totalWidth = 0;
       for (int i = 0; i < 3; i++)
         totalWidth += widths[i];
       table.setWidths(widths);
       table.setTotalWidth(totalWidth);
       table.setLockedWidth(true);
       table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        Font fuenteFooter = FontFactory.getFont(FontFactory.COURIER, 12, Font.BOLD, new Color(0, 0, 0));
        
       table.addCell(new Phrase("Puedes Comprar la aplicacion Java ó Android", fuenteFooter));

       table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
       // Shows the current page number followed by a slash. The next cell holds the shared
       // template, which later receives the total.
       table.addCell(new Phrase(String.format(" %d /", writer.getPageNumber()), fuenteFooter));
       PdfPCell cell = new PdfPCell(total);
       cell.setBorder(Rectangle.NO_BORDER);
       cell.setPaddingTop(4f);
       cell.setPaddingLeft(6f);
       table.addCell(cell);
       PdfContentByte cb = writer.getDirectContent();
       cb.beginMarkedContentSequence(PdfName.ABSOLUTECOLORIMETRIC);
       // The single footer row is drawn with its top-left corner at x 30, y 30, near the
       // bottom-left of the page.
       table.writeSelectedRows(0, 30, 30.0F, 30.0F, cb);
       cb.endMarkedContentSequence();
     } catch (DocumentException de) {
       throw new ExceptionConverter(de);
     }       
    }

    @Override
    public final void onCloseDocument(PdfWriter writer, Document document) {
        
        // When the document closes, the writer's page number is already one past the last page,
        // hence the minus one. The x position grows by 4 points per digit: after 12 pages the
        // number is 13, which has two digits, so "12" is centered at x 8 in the template.
        int totalLength = String.valueOf(writer.getPageNumber()).length();
        int totalWidth = totalLength * 4;
        ColumnText.showTextAligned(t, Element.ALIGN_CENTER,
                new Phrase(String.valueOf(writer.getPageNumber()-1)), totalWidth, 6, 0);
        
    }

}
