/*
 * Drives the whole form end to end. Each test starts the program through main, finds the shown
 * form by its frame title, sets its private controls by reflection, presses Go and polls the
 * result until it no longer starts with "Searching...". Results are parsed into tab-separated rows
 * and checked against the 300-nt TARGET. File dialogs are closed from a helper thread, and every
 * frame is disposed after each test.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the form, driven through its own controls as a user would.
 */
public class PrimoDivTest {
  /**
   * The text area's starting text; go puts the target after it, and clear must restore it exactly.
   */
  static final String PROMPT = "Paste (control+v or apple+v) your target sequence here:\n";
  /**
   * 300 nt long, so "all" resolves to 0-300 and the reverse window -100-0 resolves to its last 100
   * nt, 200-300.
   */
  static final String TARGET =
      "GCTAAAGACAATTACATAACATACACGTCAGCACGAAACTTGTTGGCCCAGTGTGAATCGCTTAAGGGTTAAGTAAGTGTGATGCATACGCC"
      + "TTTACTTGCTGTGTCCACCCCATCGGACTGGCATTTTTATTACACTCAGAAACAGAACTCGGGTAATTTTGACAGGTCACGCAGAGGCGCGC"
      + "CCTCCTGAAGTGCGTGGACACTCGCTATGAATCTCTGATTTACCCACTCTGCCAAACTCCAGCGCGGTCAGTTCCATCACCCTAAGTAACCG"
      + "AATAATGCGTTCGCTCTATTGACT";
  PrimoDiv div;

  @Before
  public void start() {
    PrimoDiv.main(new String[0]);
    div = shown();
  }

  @After
  public void close() {
    for (Frame f : Frame.getFrames()) {
      f.dispose();
    }
  }

  /**
   * Returns the first showing frame with the program's title and takes its first component as the
   * form; returns null when there is none.
   */
  static PrimoDiv shown() {
    for (Frame f : Frame.getFrames()) {
      if (f.isShowing() && f.getTitle().equals("Primo Diverse 3.4")) {
        return (PrimoDiv) f.getComponent(0);
      }
    }
    return null;
  }

  /**
   * Reads a private field of the form by reflection; every control helper below goes through it,
   * so a renamed field fails with NoSuchFieldException.
   */
  Object field(String name) throws Exception {
    Field f = PrimoDiv.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(div);
  }

  void text(String name, String value) throws Exception {
    ((TextComponent) field(name)).setText(value);
  }

  String text(String name) throws Exception {
    return ((TextComponent) field(name)).getText();
  }

  void check(String name, boolean state) throws Exception {
    ((Checkbox) field(name)).setState(state);
  }

  void choose(String name, String item) throws Exception {
    ((Choice) field(name)).select(item);
  }

  /**
   * Calls the button's first action listener on the event dispatch thread and waits for it to
   * return; a search the listener starts can run on after that, which go waits for.
   */
  void press(String name) throws Exception {
    Button b = (Button) field(name);
    EventQueue.invokeAndWait(() -> b.getActionListeners()[0].actionPerformed(
        new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
  }

  /** pastes the target (unless null), presses Go and waits for the result */
  String go(String target) throws Exception {
    if (target != null) {
      text("textArea", PROMPT + target);
    }
    press("goButton");
    // Polls every 20 ms for up to 60 s; on timeout it returns the text as it stands, so a stuck
    // search fails the assertions instead of hanging the test.
    long end = System.currentTimeMillis() + 60000;
    while (div.getResult().startsWith("Searching...") && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    return div.getResult();
  }

  /** the tab-separated rows of the result that start with dir */
  static String[][] rows(String result, String dir) {
    // Also matches "Forward " with its trailing space; the columns used below are 1 position, 2
    // Tm, 3 degeneracy, 4 sequence and 5 product length.
    Vector rows = new Vector();
    String[] lines = result.split("\n");
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].startsWith(dir)) {
        rows.add(lines[i].split("\t"));
      }
    }
    return (String[][]) rows.toArray(new String[0][]);
  }

  /**
   * Reverse complement of plain A, C, G and T only, e.g. "AAC" gives "GTT"; any other letter makes
   * indexOf return -1 and charAt throw.
   */
  static String rc(String s) {
    StringBuffer b = new StringBuffer();
    for (int i = s.length() - 1; i >= 0; i--) {
      b.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
    }
    return b.toString();
  }

  /** runs the call and closes the file dialog that it opens, as its Cancel does */
  static void cancelFileDialog(Runnable call) throws Exception {
    // The call blocks while its modal dialog is open, so a second thread disposes every FileDialog
    // every 50 ms until the call has returned.
    AtomicBoolean done = new AtomicBoolean();
    Thread canceller = new Thread(() -> {
      // disposed until the call returns: a dialog closed while it opens keeps the call waiting
      while (!done.get()) {
        for (Window w : Window.getWindows()) {
          if (w instanceof FileDialog) {
            w.dispose();
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    canceller.start();
    try {
      call.run();
    } finally {
      done.set(true);
    }
    canceller.join();
  }

  static int num(String s) {
    return Integer.parseInt(s.trim());
  }

  /** a forward row: found at its position, inside [0, end), Tm 49 to 51, a G/C 3' end */
  static void assertForward(String[] row, String target, int end) {
    String seq = row[4];
    // The position must be the first index of the sequence in the target, and the site must end
    // before end: with end 100, a 16-mer may start at 83 at most.
    assertEquals(target.indexOf(seq), num(row[1]));
    assertTrue(num(row[1]) + seq.length() < end);
    assertTrue(Math.abs(num(row[2]) - 50) <= 1);
    assertTrue("GC".indexOf(seq.charAt(seq.length() - 1)) >= 0);
  }

  /** a reverse row: its site ends at its position, within the last 100 nt */
  static void assertReverse(String[] row, String target) {
    String seq = row[4];
    int pos = num(row[1]);
    // The position is where the site ends: the bases just before it, reverse-complemented, give
    // the primer, and the site must start after target.length() - 100, which is 200 for TARGET.
    assertEquals(rc(seq), target.substring(pos - seq.length(), pos));
    assertTrue(pos - seq.length() > target.length() - 100);
    assertTrue(Math.abs(num(row[2]) - 50) <= 1);
  }

  @Test
  public void mainShowsTheForm() throws Exception {
    assertNotNull(div);
    assertEquals(PROMPT, text("textArea"));
    assertEquals("Go", ((Button) field("goButton")).getLabel());
  }

  @Test
  public void plugInShowsTheForm() throws Exception {
    close();
    PlugInI plugIn = new PlugInDiv();
    plugIn.execute();
    div = shown();
    assertNotNull(div);
    assertEquals("50", text("tmField"));
  }

  @Test
  public void forwardPrimersOnly() throws Exception {
    check("reverseCheckbox", false);
    String[][] rows = rows(go(TARGET), "Forward");
    assertTrue(rows.length > 0);
    for (int i = 0; i < rows.length; i++) {
      assertForward(rows[i], TARGET, 100);
    }
    // With a 0-10 window no candidate is found, and the result is only the message.
    text("forwardRangeField", "0-10");
    assertEquals("No Forward primers found.", go(TARGET).trim());
  }

  @Test
  public void reversePrimersOnly() throws Exception {
    check("forwardCheckbox", false);
    String[][] rows = rows(go(TARGET), "Reverse");
    assertTrue(rows.length > 0);
    for (int i = 0; i < rows.length; i++) {
      assertReverse(rows[i], TARGET);
    }
    // a letter that is not a base code leaves no strand to search
    assertEquals("No reverse primers searched: the target holds letters that are not base codes.",
        go(TARGET.replace("ACGTCAG", "ACXTCAG")).trim());
  }

  @Test
  public void primerPairsWithProductLength() throws Exception {
    String result = go(TARGET);
    assertTrue(result.indexOf("Product Length") > 0);
    String[][] fwd = rows(result, "Forward");
    String[][] rev = rows(result, "Reverse");
    assertTrue(fwd.length > 0);
    assertEquals(fwd.length, rev.length);
    for (int i = 0; i < fwd.length; i++) {
      assertForward(fwd[i], TARGET, 100);
      assertReverse(rev[i], TARGET);
      // Rows are paired by order: the product length is the reverse position minus the forward
      // position, e.g. forward at 23 and a reverse site ending at 250 give 227.
      assertEquals(num(rev[i][1]) - num(fwd[i][1]), num(fwd[i][5]));
    }
  }

  @Test
  public void bothStrandsWithoutDimerCheckGiveTwoLists() throws Exception {
    check("dimerCheckbox", false);
    String result = go(TARGET);
    // Without the dimer check both lists come out unpaired, split by this dashed line, with
    // forward above and reverse below.
    int line = result.indexOf("----------------------------------------------");
    assertTrue(line > 0);
    assertTrue(result.indexOf("Product Length") < 0);
    assertTrue(rows(result.substring(0, line), "Forward").length > 0);
    assertTrue(rows(result.substring(line), "Reverse").length > 0);
  }

  @Test
  public void noStrandReportsSecondPrimerSelfDimer() throws Exception {
    check("forwardCheckbox", false);
    check("reverseCheckbox", false);
    // With neither strand searched, only the second primer is checked against itself, and the
    // report shows it upper-cased.
    text("secondPrimerField", "gatccggaattcgatc");
    assertEquals("GATCCGGAATTCGATC forms dimer: true", go(TARGET));
    // the field's own text holds letters that are not base codes
    text("secondPrimerField", "sequence here");
    assertEquals("SEQUENCE HERE forms dimer: false", go(TARGET));
  }

  @Test
  public void secondPrimerDropsDimerFormingCandidates() throws Exception {
    check("reverseCheckbox", false);
    text("forwardRangeField", "0-300");
    String[][] alone = rows(go(TARGET), "Forward");
    // its reverse complement starts with C, so every candidate ending in C pairs with it
    text("secondPrimerField", "TTGCAGGATCCAAGTG");
    String[][] paired = rows(go(TARGET), "Forward");
    assertTrue(paired.length > 0 && paired.length < alone.length);
    for (int i = 0; i < paired.length; i++) {
      assertTrue(paired[i][4].endsWith("G"));
    }
  }

  /** selects a Diverse Primer mode and searches the data */
  String diverse(String mode, String data) throws Exception {
    ((JCheckBox) field("diverseCheckbox")).setSelected(true);
    // The diverse box is a Swing JCheckBox, not the AWT Checkbox that check handles, hence its own
    // cast; the mode then picks how the data are read.
    choose("diverseChoice", mode);
    return go(data);
  }

  @Test
  public void diverseSingleProteinWithMaxDegeneracy() throws Exception {
    check("forwardCheckbox", false);
    // A limit of 1000000 lets the reverse primer of degeneracy 131072 through; the second search,
    // with 300, keeps only rows whose degeneracy is above 1 and at most 300.
    text("maxDegeneracyField", "1000000");
    String result = diverse("Single protein", "GKIQRFRHWKLQVEDRPDTLTPMYRYWQVDGRAHESLASR");
    // the last primer's site ends at the last base of the last codon
    assertTrue(result.indexOf("Reverse\t120\t50\t131072.0\tNCKNSWNGCNARNSWY\nProtein Sequence\t\t\tESLASR\n") > 0);
    assertTrue(result.indexOf("Diversity score") < 0);
    text("maxDegeneracyField", "300");
    String[][] rows = rows(diverse("Single protein", "GKIQRFRHWKLQVEDRPDTLTPMYRYWQVDGRAHESLASR"), "Reverse");
    assertTrue(rows.length > 0);
    for (int i = 0; i < rows.length; i++) {
      assertTrue(Double.parseDouble(rows[i][3]) > 1 && Double.parseDouble(rows[i][3]) <= 300);
    }
  }

  @Test
  public void diverseMultipleProteins() throws Exception {
    // Two alignments separated by a blank line, each holding seq1 and seq2 with the name and the
    // sequence on one line.
    String result = diverse("Multiple proteins", "seq1 MWCMHWDEMKCWYQPMHWCEMD\nseq2 MWCMHWEEMKCFYQPMHWCEMD\n\n"
        + "seq1 KWCHMQYEWMCGHMWPCEDMWYHKCMWQ\nseq2 RWCHMQYEWMCGHMWPCEDMWFHKCMWQ\n");
    assertTrue(result.indexOf("Forward \t2\t50\t4.0\tGTGGTGYATGCAYTGG\t118\nProtein Sequence\t\t\tMWCMHW\n") > 0);
    assertTrue(result.indexOf("Diversity score: ") > 0);
  }

  @Test
  public void diverseMultipleNucleotides() throws Exception {
    // Two 80-nt sequences that differ only at index 35, where b has T and TARGET has A, so the
    // expected primer at 23 holds W at base 23 + 12 = 35, giving degeneracy 2.
    String result = diverse("Multiple nucleotides", "a " + TARGET.substring(0, 80) + "\nb "
        + TARGET.substring(0, 35) + "T" + TARGET.substring(36, 80) + "\n");
    assertTrue(result.indexOf("Forward \t23\t50\t2.0\tCACGTCAGCACGWAAC") > 0);
    assertTrue(result.indexOf("Diversity score: ") > 0);
    assertTrue(result.indexOf("Protein Sequence") < 0);
  }

  @Test
  public void loadedFileIsSearched() throws Exception {
    File file = File.createTempFile("target", ".txt");
    FileWriter w = new FileWriter(file);
    w.write(TARGET + "\n");
    w.close();
    // Loading replaces the text area with a notice, so go is then called with null and searches
    // the loaded target.
    div.load(file);
    assertEquals("Finished loading.", text("textArea"));
    check("reverseCheckbox", false);
    String[][] rows = rows(go(null), "Forward");
    assertTrue(rows.length > 0);
    assertForward(rows[0], TARGET, 100);
    // a cancelled dialog loads nothing
    cancelFileDialog(() -> div.load());
    assertEquals("Finished loading.", text("textArea"));
  }

  @Test
  public void saveWritesTheResult() throws Exception {
    String result = go(TARGET);
    File file = File.createTempFile("result", ".txt");
    div.save(file);
    assertEquals(result, new String(Files.readAllBytes(file.toPath())));
    // a cancelled dialog saves nothing
    cancelFileDialog(() -> div.save());
  }

  @Test
  public void clearRestoresTheForm() throws Exception {
    choose("gcChoice", "any");
    choose("endChoice", "G");
    check("dimerCheckbox", false);
    check("reverseCheckbox", false);
    text("forwardRangeField", "5-60");
    text("tmField", "70");
    press("clearButton");
    // Clear must undo each change above: GC choice back to 60, 3' end to S G/C, check box states 1
    // and 3 on, ranges 0-100 and -100-0, Tm 50 and the prompt.
    assertEquals("60", ((Choice) field("gcChoice")).getSelectedItem());
    assertEquals("S G/C", ((Choice) field("endChoice")).getSelectedItem());
    assertTrue(div.getCheckBoxStates()[1] && div.getCheckBoxStates()[3]);
    assertEquals("0-100|-100-0|50", text("forwardRangeField") + "|" + text("reverseRangeField") + "|" + text("tmField"));
    assertEquals(PROMPT, text("textArea"));
  }

  @Test
  public void rangesAreResolvedAndWrittenBack() throws Exception {
    // Each case gives the forward input, the reverse input and the pair written back: a bare "-50"
    // starts at 0, "80-20" is swapped, -100-0 counts back from the end, and "all", "last" or
    // out-of-range input fall back to 0-300 and 0-100.
    String[][] cases = {
        {"-50", "10-50", "0-50 10-50"},
        {"80-20", "-100-0", "20-80 200-300"},
        {"all", "last", "0-300 0-100"},
        {"400-500", "-5", "0-300 0-100"}};
    for (int i = 0; i < cases.length; i++) {
      div.setTextFields(cases[i][0], cases[i][1]);
      String result = go(TARGET);
      assertEquals(cases[i][2], text("forwardRangeField") + " " + text("reverseRangeField"));
      // the written-back ranges search the same windows again
      assertEquals(result, go(TARGET));
      assertEquals(cases[i][2], text("forwardRangeField") + " " + text("reverseRangeField"));
    }
  }

  @Test
  public void backgroundPrimingDropsMatchingCandidates() throws Exception {
    check("reverseCheckbox", false);
    check("dimerCheckbox", false);
    check("backgroundCheckbox", true);
    choose("transcriptomeChoice", "example");
    // ATCTAGTCGAGGAGGC ends in the level-2 entry GAGGAGGC; GAGGAGGCATCTAGTC's reverse
    // complement ends in the level-2 entry GCCTCCTC
    String target = "ATCTAGTCGAGGAGGCATCTAGTCA";
    // Low specificity keeps both candidates whose ends match table entries; High drops both but
    // still leaves other forward rows.
    choose("specificityChoice", "Low");
    String low = go(target);
    assertTrue(low.indexOf("\tATCTAGTCGAGGAGGC\n") > 0 && low.indexOf("\tGAGGAGGCATCTAGTC\n") > 0);
    choose("specificityChoice", "High");
    String high = go(target);
    assertTrue(high.indexOf("\tATCTAGTCGAGGAGGC\n") < 0 && high.indexOf("\tGAGGAGGCATCTAGTC\n") < 0);
    assertTrue(rows(high, "Forward").length > 0);
  }

  @Test
  public void backgroundTableSkipsLinesWithoutAnEntryAndAMissingOneIsReported() throws Exception {
    // The table is written where the form reads it, under the name passed to BgData; it has blank
    // lines, a line with no value and one with an extra token.
    File table = new File("lib/primopro/pstatdata/blank-lines");
    FileWriter w = new FileWriter(table);
    w.write("GAGGAGGC 2\n\nGCCTCCTC\nGCCTCCTC 2 extra\n\n");
    w.close();
    try {
      // Only lines with both an entry and its value give data, and a third token is dropped.
      assertArrayEquals(new String[] {"GAGGAGGC", "2", "GCCTCCTC", "2"},
          new BgData("blank-lines").getData());
    } finally {
      table.delete();
    }
    // a table removed after the list was read
    check("backgroundCheckbox", true);
    ((Choice) field("transcriptomeChoice")).add("missing");
    choose("transcriptomeChoice", "missing");
    assertTrue(go(TARGET).startsWith("Background data could not be read: "));
  }

  @Test
  public void clickOnSecondPrimerFillsItsTm() throws Exception {
    TextField secondPrimerField = (TextField) field("secondPrimerField");
    MouseEvent click = new MouseEvent(secondPrimerField, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
    // The listener fills the Tm field from the second primer by the chosen formula; before a
    // primer is typed it stays at 50, and 51 and 52 match DesignPTest's values for this primer.
    secondPrimerField.getMouseListeners()[0].mouseClicked(click);
    assertEquals("50", text("tmField"));
    go(TARGET);
    secondPrimerField.getMouseListeners()[0].mouseClicked(click);
    choose("tmFormulaChoice", "Nearest N");
    secondPrimerField.getMouseListeners()[0].mouseClicked(click);
    assertEquals("50", text("tmField"));
    text("secondPrimerField", "GCCTGATACGAGTCGG");
    secondPrimerField.getMouseListeners()[0].mouseClicked(click);
    assertEquals("51", text("tmField"));
    choose("tmFormulaChoice", "AT2 CG4");
    secondPrimerField.getMouseListeners()[0].mouseClicked(click);
    assertEquals("52", text("tmField"));
  }
}
