/*
 * Fetches an HTML page, reads a remission note's fields and item rows from it, and appends one
 * large table to an open iText document. writeRemision parses the page with jsoup and walks the td
 * cells of the table with id remision twice. The first pass sums quantity times price into the
 * total; the second emits the item rows with their per-row amounts. The elements with ids Folio,
 * Fecha, Condiciones, Conducto, Sr, Direccion and Ciudad fill nested header tables that form a
 * repeating table header, and the total becomes a repeating footer. The small helpers turn text
 * into floats and floats into dollar-sign strings, falling back to 0 or "$0" when the text is not
 * a number.
 */
package ixvoro;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public final class RemisionBuilder {
  
    /**
     * Wraps Float parsing so that bad cell text counts as zero. "2.5" gives 2.5, while "" or
     * "1,000" (the comma is not accepted) gives 0.
     */
    private static float parseFloat(String value){
        
        float tempFloat;

        try {
            tempFloat = new Float(value);
        } catch (NumberFormatException nfe) {
            tempFloat = 0.0F;
        }

        return tempFloat;
        
    }   

    /**
     * Returns pat written twice, so "#" becomes "##". An empty pat yields an empty string.
     */
    private static String repeatTwice(String pat) {
        StringBuilder outNumber = new StringBuilder("");
        if (pat.length() > 0) {
            int i = 1;

            while (i <= 2) {
                outNumber.append(pat);
                i++;
            }
        }

        return outNumber.toString();
    }
    
   /**
    * Builds the pattern "###,###.##": grouped integer digits and at most two decimals, with
    * trailing zeros dropped, using es-MX symbols, then prefixes a dollar sign. With
    * DecimalFormat's default half-even rounding, 21.0 gives "$21" and 7.456 gives "$7.46".
    */
   private static String formatCurrency(double value){
       
       StringBuilder pattern = new StringBuilder();
       pattern.append("###,###");
       pattern.append("." + RemisionBuilder.repeatTwice("#"));
       
       DecimalFormat formatter = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(new Locale("es","MX")));
       
       return "$" + formatter.format(value);
       
   }
   
   /**
    * Formats an amount that is already computed. The catch only covers formatCurrency, so callers
    * get the "$0" default if formatting throws NumberFormatException.
    */
   private static String formatFloatCurrency(float currency){
       
       String defaultCurrency = "$0";
       
       try {
          defaultCurrency = formatCurrency(currency);
        } catch (NumberFormatException nfe) {}
       
       return defaultCurrency;
       
   }
   
    /**
     * Parses the cell text before formatting it, so a non-numeric price such as "N/A", or an empty
     * cell, prints as "$0" instead of failing the row.
     */
    private static String formatStringCurrency(String currency){
       
       String defaultCurrency = "$0";
       
       try {
          defaultCurrency = formatCurrency(new Float(currency));
        } catch (NumberFormatException nfe) {}
       
       return defaultCurrency;
       
   }

   /**
    * Expects d to be open already, since it calls newPage and add on it. Every step runs inside
    * one try whose catch ignores the exception. A failed download, a missing id (jsoup's
    * getElementById then yields null) or a layout error therefore ends the method without adding
    * anything to d.
    */
   public static void writeRemision(Document d, String url){
       
       try{

            // Fonts
            Font boldCodeFont = FontFactory.getFont(FontFactory.COURIER, 9, Font.BOLD, new Color(0,0,0));
            Font codeFont = FontFactory.getFont(FontFactory.COURIER, 9, Font.BOLD, new Color(0,0,0));
            Font headerFont = FontFactory.getFont(FontFactory.COURIER_BOLD, 10, Font.BOLD, new Color(0,0,0));
            Color headerFontColor = new Color(255,255,255);
            Font notaRemisionFont = FontFactory.getFont(FontFactory.COURIER, 23, Font.BOLD, new Color(0,0,0));
            Font remisionFont = FontFactory.getFont(FontFactory.COURIER, 28, Font.BOLD, new Color(0,0,0));
            Font subtotalHeaderFont = FontFactory.getFont(FontFactory.COURIER, 9, Font.BOLD, new Color(0,0,0));
            Color subtotalHeaderFontColor = new Color(255,255,255);
            Font subtotalFont = FontFactory.getFont(FontFactory.COURIER, 9, Font.BOLD, new Color(0,0,0));
            Color subtotalFontColor = new Color(255,255,255);
            Font totalHeaderFont = FontFactory.getFont(FontFactory.COURIER, 10, Font.BOLD, new Color(0,0,0));
            Color totalHeaderFontColor = new Color(255,255,255);
            Font totalFont = FontFactory.getFont(FontFactory.COURIER, 9, Font.BOLD, new Color(0,0,0));
            Color totalFontColor = new Color(255,255,255);
            Font detailFont = FontFactory.getFont(FontFactory.COURIER, 9, Font.BOLD, new Color(0,0,0));
            Color notaRemisionFontColor = new Color(255,255,255);
            Color documentHeaderColor = new Color(255,255,255);
            Color headTableBackgoundColor = new Color(255,255,255);
            Color headTableFontColor = new Color(255,255,255);
            // Running sum of quantity times price over all item rows. It is shown later in the
            // total row.
            float total = 0F;
            // Reads the page bytes from the URL and decodes them as ISO-8859-1. The URL also
            // serves as the base URI for resolving relative links.
            org.jsoup.nodes.Document html = Jsoup.parse(new URL(url).openStream(), "iso-8859-1", url);

            // Selects all tr elements of any table whose id is remision. Cells are then taken as
            // td elements of these rows, so th heading cells never count as item cells.
            Elements rows = html.select("table[id=remision]").select("tr");

            // Posicion de la celda dentro de dos filas de 4 columnas (0-7)
            int counter = 0;

            Elements cells = rows.select("td");

            String cantidadMP = "";
            String costoMP = "";
            
            // With no rows the cell list is empty as well, so the total stays 0.
            if(rows.size() > 0){
                // Each group of four td cells forms one item row: column 0 is the quantity and
                // column 2 the price. As soon as both are non-empty, their product is added and
                // both are cleared. For example, cells "2", "Item", "10.5", "" add 21 to the
                // total.
                for (int i = 0; i < cells.size(); i++) {

                    if(counter == 0 || counter == 4){
                        cantidadMP = cells.get(i).text();  
                    }

                    if(counter == 2 || counter == 6){
                        costoMP = cells.get(i).text();
                    }
                    
                    if(cantidadMP.length() > 0 && costoMP.length() > 0){

                        // Obtener el total
                        total += (parseFloat(cantidadMP) * parseFloat(costoMP));
                        
                        cantidadMP = "";
                        costoMP = "";

                    }

                    // counter steps from 0 to 7 and then wraps. Values 0-3 and 4-6 just increment,
                    // and 7 is set to -1 before the increment so the next cell is 0 again.
                    // Positions 4-7 are the same four columns of the following row.
                    if(!(counter < 0 || counter > 3)){
                        counter++;
                        continue;
                    }

                    if(!(counter < 4 || counter > 7)){
                        if(counter == 7){
                            counter = -1;
                        }
                        counter++;
                        continue;
                    }

                }

            }
            
            
            // 1. Obtener el numero de NOTA DE REMISION
            String folio = html.getElementById("Folio").text();
            
            // 2. Obtener la fecha YYYY-MM-DD
            String fecha = html.getElementById("Fecha").text();
            
            // These stay empty unless the date text has the shape checked below; in that case the
            // date cells print blank.
            String anioFecha = "";
            String mesFecha = "";
            String diaFecha = "";
                        
            // Only a 10-character value with a dash at index 4 is split. The three dash-separated
            // parts become year, month and day, in that order.
            if(fecha.length() == 10){
                if(fecha.charAt(4) == '-'){
                    
                    String[] tokenFecha = (fecha.split("-"));
                    
                    anioFecha = tokenFecha[0];
                    mesFecha = tokenFecha[1];
                    diaFecha = tokenFecha[2];

                }
            }      
            
            // 3. Obtener Condiciones
            String condiciones = html.getElementById("Condiciones").text();
            
            // 4. Obtener Conducto
            String conducto = html.getElementById("Conducto").text();
             
            // 5. Obtener Sr
            String sr = html.getElementById("Sr").text();
            
            // 6. Obtener Direccion
            String direccion = html.getElementById("Direccion").text();
            
            // 7. Obtener Ciudad
            String ciudad = html.getElementById("Ciudad").text();
               
            // cell is reused for each simple cell below. Each new PdfPCell is added to its table
            // before the variable is reassigned.
            PdfPCell cell = null;
            PdfPTable subtable = null;
            PdfPTable subtable02 = null;
            
            //Metemos Dia, mes y año en celdas
            
            subtable = new PdfPTable(new float[]{1, 1, 1});
            // Three equal columns: the labels Dia, Mes and Año on the first row, and the parsed
            // day, month and year under them on the second.
            subtable.setWidthPercentage(100f);

            cell = new PdfPCell(new Paragraph("Dia", headerFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtable.addCell(cell);

            cell = new PdfPCell(new Paragraph("Mes", headerFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtable.addCell(cell);
            
            cell = new PdfPCell(new Paragraph("Año", headerFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtable.addCell(cell);
            
            cell = new PdfPCell(new Paragraph(diaFecha, headerFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtable.addCell(cell);

            cell = new PdfPCell(new Paragraph(mesFecha, headerFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtable.addCell(cell);
            
            cell = new PdfPCell(new Paragraph(anioFecha, headerFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtable.addCell(cell);

            // Single-column table holding the folio as "No. Folio: " followed by the Folio text.
            subtable02 = new PdfPTable(new float[]{5});
            subtable02.setWidthPercentage(100f);

            cell = new PdfPCell(new Paragraph("No. Folio: " + folio, totalFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtable02.addCell(cell);        

            // Stacks the date table above the folio table, each inside a borderless cell.
            PdfPTable datosHeader = new PdfPTable(new float[]{1});

            datosHeader.setWidthPercentage(100f);

            PdfPCell dia = new PdfPCell();
            dia.setBorder(0);
            dia.addElement(subtable);

            PdfPCell folioCell = new PdfPCell();
            folioCell.setBorder(0);
            folioCell.addElement(subtable02);

            datosHeader.addCell(dia);
            datosHeader.addCell(folioCell);

            // table header

            PdfPTable notaderemision = new PdfPTable(new float[]{1});

            notaderemision.setWidthPercentage(100f);

            PdfPCell notasCell = new PdfPCell(new Paragraph("NOTA DE", notaRemisionFont));
            notasCell.setBorder(0);
            notasCell.setHorizontalAlignment(Element.ALIGN_CENTER);

            PdfPCell rmCell = new PdfPCell(new Paragraph("REMISION", remisionFont));
            rmCell.setBorder(0);
            rmCell.setHorizontalAlignment(Element.ALIGN_CENTER);

            notaderemision.addCell(notasCell);
            notaderemision.addCell(rmCell);

            // Two equal columns. cellDerecha is added first, so the large NOTA DE / REMISION title
            // fills the left column and the date-and-folio block the right one.
            PdfPTable header = new PdfPTable(new float[]{1, 1});

            header.setWidthPercentage(100f);

            PdfPCell cellDerecha = new PdfPCell();
            cellDerecha.addElement(notaderemision);
            cellDerecha.setBorder(0);

            PdfPCell cellIzquierda = new PdfPCell();
            cellIzquierda.addElement(datosHeader);	// Recoger datos
            cellIzquierda.setBorder(0);

            header.addCell(cellDerecha);	// Table header
            header.addCell(cellIzquierda);	// Recoger datos

            // subtable 1
            PdfPTable subtable1 = new PdfPTable(new float[]{1});

            subtable1.setWidthPercentage(100f);

            PdfPCell cellSubTable1 = new PdfPCell();

            cellSubTable1.setPadding(1f);
            cellSubTable1.setBorder(0);

            // The label column is one eighth of the table width. The rows are Sr, Direccion and
            // Ciudad, each a borderless label followed by its value cell.
            PdfPTable detalletable = new PdfPTable(new float[]{1, 7});

            detalletable.setWidthPercentage(100f);

            PdfPCell srCell = new PdfPCell(new Paragraph("Sr:", boldCodeFont));
            srCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            srCell.setBorder(0);

            PdfPCell srDescCell = new PdfPCell(new Paragraph(sr, codeFont));
            srDescCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            // A bottom border underlines each filled-in value.
            srDescCell.setBorder(Rectangle.BOTTOM);

            PdfPCell direccionCell = new PdfPCell(new Paragraph("Direccion:", boldCodeFont));
            direccionCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            direccionCell.setBorder(0);

            PdfPCell direccionDescCell = new PdfPCell(new Paragraph(direccion, codeFont));
            direccionDescCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            direccionDescCell.setBorder(Rectangle.BOTTOM);

            PdfPCell ciudadCell = new PdfPCell(new Paragraph("Ciudad:", boldCodeFont));
            ciudadCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            ciudadCell.setBorder(0);

            PdfPCell ciudadDescCell = new PdfPCell(new Paragraph(ciudad, codeFont));
            ciudadDescCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            ciudadDescCell.setBorder(Rectangle.BOTTOM);

            detalletable.addCell(srCell);	// Sr
            detalletable.addCell(srDescCell);// desc Sr
            detalletable.addCell(direccionCell);	// Direccion
            detalletable.addCell(direccionDescCell);	// desc Direccion
            detalletable.addCell(ciudadCell);	// Ciudad
            detalletable.addCell(ciudadDescCell);	// desc Ciudad

            cellSubTable1.addElement(detalletable);

            subtable1.addCell(cellSubTable1);

            // subtable 2
            PdfPTable subtable2 = new PdfPTable(new float[]{1});

            subtable2.setWidthPercentage(100f);

            PdfPCell cellSubTable2 = new PdfPCell();

            cellSubTable2.setPadding(1f);
            cellSubTable2.setBorder(0);

            // The ratios 2:6:2:4 lay out one row: the Condiciones label and value, then the
            // Conducto label and value, all borderless.
            PdfPTable detallesubtable2 = new PdfPTable(new float[]{2, 6, 2, 4});

            detallesubtable2.setWidthPercentage(100f);

            PdfPCell condicionesCell = new PdfPCell(new Paragraph("Condiciones:", boldCodeFont));
            condicionesCell.setBorder(0);
            condicionesCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

            PdfPCell condicionDescCell = new PdfPCell(new Paragraph(condiciones, codeFont));
            condicionDescCell.setBorder(0);
            condicionDescCell.setVerticalAlignment(Element.ALIGN_BOTTOM);

            PdfPCell conductoCell = new PdfPCell(new Paragraph("Conducto:", boldCodeFont));
            conductoCell.setBorder(0);
            conductoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

            PdfPCell conductoDescCell = new PdfPCell(new Paragraph(conducto, codeFont));
            conductoDescCell.setBorder(0);
            conductoDescCell.setVerticalAlignment(Element.ALIGN_BOTTOM);

            detallesubtable2.addCell(condicionesCell); // condiciones
            detallesubtable2.addCell(condicionDescCell);
            detallesubtable2.addCell(conductoCell);//conducto
            detallesubtable2.addCell(conductoDescCell);

            cellSubTable2.addElement(detallesubtable2);

            subtable2.addCell(cellSubTable2);

            // Detalle de Productos
            float[] detailTableWidths = {1, 5, 2, 2};
            // Four columns in the 1:5:2:2 ratio, also used by the total row and the item table, so
            // headings, items and total line up: Cantidad, Articulo, Precio, Importe.
            PdfPTable detailTableHeader = new PdfPTable(detailTableWidths);
            detailTableHeader.setWidthPercentage(100f);
            // Leaves 50 points of space above the column headings.
            detailTableHeader.setSpacingBefore(50f);

            cell = new PdfPCell(new Paragraph("Cantidad", totalHeaderFont)); // header
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailTableHeader.addCell(cell);

            cell = new PdfPCell(new Paragraph("Articulo", totalHeaderFont)); // header
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailTableHeader.addCell(cell);

            cell = new PdfPCell(new Paragraph("Precio", totalHeaderFont)); // header
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailTableHeader.addCell(cell);

            cell = new PdfPCell(new Paragraph("Importe", totalHeaderFont)); // header
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            detailTableHeader.addCell(cell);

            // subtabla 
            PdfPTable detailSubTable = new PdfPTable(new float[]{1});
            detailSubTable.setWidthPercentage(100f);

            // topCell holds the column headings with no padding. topCell2 to topCell4 add 5 points
            // above and below their content and none at the sides.
            PdfPCell topCell = new PdfPCell();
            topCell.setBorder(0);
            topCell.setPadding(0f);

            PdfPCell topCell2 = new PdfPCell();
            topCell2.setBorder(0);
            topCell2.setPaddingTop(5f);
            topCell2.setPaddingLeft(0f);
            topCell2.setPaddingBottom(5f);
            topCell2.setPaddingRight(0f);

            PdfPCell topCell3 = new PdfPCell();
            topCell3.setBorder(0);
            topCell3.setPaddingTop(5f);
            topCell3.setPaddingLeft(0f);
            topCell3.setPaddingBottom(5f);
            topCell3.setPaddingRight(0f);

            PdfPCell topCell4 = new PdfPCell();
            topCell4.setBorder(0);
            topCell4.setPaddingTop(5f);
            topCell4.setPaddingLeft(0f);
            topCell4.setPaddingBottom(5f);
            topCell4.setPaddingRight(0f);

            topCell.addElement(detailTableHeader);
            topCell2.addElement(subtable2);
            topCell3.addElement(subtable1);
            topCell4.addElement(header);

            // Stacking order down the page: the title with date and folio, then
            // Condiciones/Conducto, then Sr/Direccion/Ciudad, then the column headings.
            detailSubTable.addCell(topCell4);
            detailSubTable.addCell(topCell2);
            detailSubTable.addCell(topCell3);
            detailSubTable.addCell(topCell);

            // The total row has two empty borderless cells under Cantidad and Articulo, then the
            // "Total" label under Precio and the formatted sum under Importe.
            PdfPTable footerSubTable = new PdfPTable(detailTableWidths);
            footerSubTable.setWidthPercentage(100f);

            PdfPCell cantCell = new PdfPCell();
            cantCell.setBorder(0);

            PdfPCell articuloCell = new PdfPCell();
            articuloCell.setBorder(0);

            cell = new PdfPCell(new Paragraph("Total", subtotalHeaderFont)); // header
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            PdfPCell totalCell = new PdfPCell(new Paragraph(formatFloatCurrency(total), subtotalFont));
            totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            footerSubTable.addCell(cantCell);
            footerSubTable.addCell(articuloCell);
            footerSubTable.addCell(cell);
            footerSubTable.addCell(totalCell);

            PdfPTable table = new PdfPTable(detailTableWidths);

            table.setWidthPercentage(100f);
            // In iText the footer rows are the last of the header rows, so of these two rows the
            // first one repeats at the top of every page the table spans. That first row is
            // everything stacked in detailSubTable. The second row, the total, repeats at the
            // bottom of every page.
            table.setHeaderRows(2); // this is the end of the table header
            table.setFooterRows(1);

            // detail data
            PdfPCell pdfCell = new PdfPCell();
            pdfCell.setBorder(0);
            // Spans all four columns so the nested block fills a whole row of the item table.
            pdfCell.setColspan(4);
            pdfCell.setPadding(0f);
            pdfCell.addElement(detailSubTable);

            PdfPCell pdfCell2 = new PdfPCell();
            pdfCell2.setBorder(0);
            pdfCell2.setColspan(4);
            pdfCell2.setPadding(0f);
            pdfCell2.addElement(footerSubTable);

            table.addCell(pdfCell);
            table.addCell(pdfCell2);

            // Empieza en la primera columna, como el recorrido anterior
            int counterTabla = 0;

            // Second pass over the same cells with the same 0-7 cycle, now adding one table cell
            // per column. Those cells are the quantity as written, the article text, the price
            // through formatStringCurrency, and an amount computed from the remembered quantity
            // and price.
            for (int i = 0; i < cells.size(); i++) {
	    	
                if(counterTabla == 0 || counterTabla == 4){
                    
                    cantidadMP = cells.get(i).text();
                    
                    cell = new PdfPCell(new Paragraph(cantidadMP, detailFont));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                    
                }

                if(counterTabla == 1 || counterTabla == 5){
                    table.addCell(new PdfPCell(new Paragraph(cells.get(i).text(), detailFont)));
                }

                if(counterTabla == 2 || counterTabla == 6){
                    
                    costoMP = cells.get(i).text();
                    
                    cell = new PdfPCell(new Paragraph(formatStringCurrency(costoMP), detailFont));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                }

                // The fourth cell's own text is never read; its amount is recomputed. Quantity "3"
                // and price "2.50" give 7.5, printed as "$7.5". Non-numeric parts count as 0, so
                // the cell prints "$0".
                if(counterTabla == 3 || counterTabla == 7){
                    
                    // Importe de la fila
                    cell = new PdfPCell(new Paragraph(formatFloatCurrency(parseFloat(cantidadMP) * parseFloat(costoMP)), detailFont));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                }

                if(!(counterTabla < 0 || counterTabla > 3)){
                    counterTabla++;
                    continue;
                }

                if(!(counterTabla < 4 || counterTabla > 7)){
                    if(counterTabla == 7){
                        counterTabla = -1;
                    }
                    counterTabla++;
                    continue;
                }

            }            

            d.newPage();

            // The whole table is added in one call. iText splits it across pages, repeating the
            // header and total rows on each one.
            d.add(table);

        } catch (Exception ex){
        }
       
   }
   
}
