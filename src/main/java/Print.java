/*
 * Splits text into lines, shows the print dialog and prints them. The print system then calls
 * print with page indexes 0, 1 and so on until it gets NO_SUCH_PAGE, and each page draws its own
 * slice of lines.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

/**
 * Prints the search results. The user picks the printer in the print
 * dialog, and the text goes out line by line in a monospaced font,
 * over as many pages as it needs.
 */
public class Print implements Printable {
    private Vector lines = new Vector();
    private Font font = new Font("Monospaced", Font.PLAIN, 8);

    public Print(String text) {
	//split into lines, tabs expanded to every 12th column so that the
	//result table's columns line up
	StringBuffer line = new StringBuffer();
	// Goes one step past the end and takes that step as a newline, so the last line is kept; text
	// that ends in a newline gets a final empty line.
	for (int i = 0; i <= text.length(); i++) {
	    char c = (i < text.length()) ? text.charAt(i) : '\n';
	    if (c == '\n') {
		lines.addElement(line.toString());
		line.setLength(0);
	    }
	    else if (c == '\t') {
		// Pads with at least one space up to the next multiple of 12: after the 8 characters of
		// "Forward " a tab ends at column 12, and after 12 characters it ends at 24.
		do {
		    line.append(' ');
		} while (line.length() % 12 != 0);
	    }
	    else {
		line.append(c);
	    }
	}
	PrinterJob job = PrinterJob.getPrinterJob();
	job.setPrintable(this);
	try {
	    if (job.printDialog()) {
		job.print();
	    }
	}
	catch (PrinterException pe) {}
    }

    /**
     * draw one page of lines
     */
    public int print(Graphics g, PageFormat pf, int page) {
	FontMetrics fm = g.getFontMetrics(font);
	int perPage = (int) (pf.getImageableHeight() / fm.getHeight());
	if (page * perPage >= lines.size()) {
	    return NO_SUCH_PAGE;
	}
	g.setFont(font);
	g.setColor(Color.black);
	int y = (int) pf.getImageableY() + fm.getAscent();
	for (int i = page * perPage; i < lines.size() && i < (page + 1) * perPage; i++) {
	    g.drawString((String) lines.elementAt(i), (int) pf.getImageableX(), y);
	    y += fm.getHeight();
	}
	return PAGE_EXISTS;
    }
}
