/*
 * Runs Print on a 250-line result while a helper thread closes the print dialog, then calls print
 * on an image's graphics page by page, expecting as many pages as the lines need at that font's
 * height.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * Printing the result text: the dialog is cancelled, then the pages are drawn on an image.
 */
public class PrintTest {

  @Test
  public void resultPrintsOverAsManyPagesAsItNeeds() throws Exception {
    // Print's constructor blocks in the modal print dialog, so this thread sends it a
    // window-closing event, checking every 100 ms for up to 30 s.
    Thread canceller = new Thread(() -> {
      for (int t = 0; t < 300; t++) {
        for (Window w : Window.getWindows()) {
          if (w instanceof Dialog && w.isShowing()) {
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            return;
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    canceller.start();
    StringBuffer text = new StringBuffer("Direction\t5'-Pos\tTm\tDeg\tPrimer Sequence (5'->3')");
    for (int i = 1; i < 250; i++) {
      text.append("\nForward \t").append(i).append("\t50\t1.0\tCACGTCAGCACGAAAC");
    }
    Print print = new Print(text.toString());
    canceller.join();

    Graphics g = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).getGraphics();
    PageFormat page = new PageFormat();
    int perPage = (int) (page.getImageableHeight()
        / g.getFontMetrics(new Font("Monospaced", Font.PLAIN, 8)).getHeight());
    // One header and 249 rows make 250 lines; ceiling division, e.g. 58 per page gives 5 pages,
    // and page index 5 gives none.
    int pages = (250 + perPage - 1) / perPage;
    assertTrue(pages > 2);
    for (int i = 0; i < pages; i++) {
      assertEquals(Printable.PAGE_EXISTS, print.print(g, page, i));
    }
    assertEquals(Printable.NO_SUCH_PAGE, print.print(g, page, pages));
  }
}
