/*
 * Builds a primer-design window for a pasted or loaded target sequence and, on Go, searches it on
 * a worker thread for primers that fit the chosen melting temperature, %GC, 3' end, dimer and
 * background rules. Go first calls getQuery, which cleans the input into the static multi_inputs
 * and infos arrays, then searching starts a fresh DesignP whose run rereads the controls, filters
 * and pairs candidates and writes a report. In degenerate mode getQuery first reverse-translates
 * protein input or merges aligned sequences into IUPAC codes. DesignP's matrix must be copied from
 * ScoreMatrix by start or init before any Tm, degeneracy or end check, and only the DesignP held
 * in dpClass publishes results.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;

public class PrimoDiv extends Applet implements ActionListener, ItemListener {

  /**
   * Holds one cleaned, uppercase sequence per input record; getQuery rebuilds it on each Go and
   * DesignP.run reads it, so getQuery must run before a search starts. Being static, it is shared
   * by all instances of this class.
   */
  private static   String[] multi_inputs ;
  /**
   * Header line of each record, parallel to multi_inputs by index; run reads tab-separated numbers
   * in it to override the position ranges. Outside batch mode its single entry is empty, so no
   * override applies.
   */
  private static   String[] infos    ;
  /**
   * The search that is current; searching replaces it on each Go, and a running DesignP writes its
   * report only while it is still this object.
   */
  private          DesignP  dpClass  ;
  /**
   * Default width, used for the applet, for its two text areas (one third each) and for the frame
   * that main builds.
   */
  private static int  appletW  = 750;
  private static int  appletH  = 650;
  private              TextArea               textArea;
  private              TextArea               rtextArea;
  private              Button    goButton = new Button("Go");
  private              Button    stopButton = new Button("Stop");
  private              Button    clearButton = new Button("Clear");
  private              Button    loadButton = new Button("Load");
  private              Button    saveButton = new Button("Save");
  private              Button    printButton = new Button("Print");
  private              Label     gcLabel = new Label("%GC");
  private              Label     endLabel = new Label("3' ends");
  private              Label     forwardWithinLabel = new Label("within");
  private              Label     reverseWithinLabel = new Label("within");
  private              Label     secondPrimerLabel = new Label("2nd primer");
  private              Label     transcriptomeLabel = new Label("Transcriptome");
  private              Label     specificityLabel = new Label("Specificity");
  private              Label     tmFormulaLabel = new Label("Tm formula");
  private              Label     copyRight       = new Label("PrimerDesigner.example");
  /**
   * GC options: "any" turns the %GC filter off, and any other entry is parsed as the target
   * percent, met when a candidate's truncated %GC lies strictly within 5 of it; defaultStates
   * selects index 5, "60".
   */
  private              String pGC[]         = {
      "any", "40", "45", "50", "55", "60", "65", "70", "75", "80"};
  /**
   * 3'-end options: "any" turns the end filter off, "S G/C" is turned into the code "S" by run,
   * and each other entry is matched against a candidate's last letters by endsWith; defaultStates
   * selects index 3, "S G/C".
   */
  private              String threeEnd[]    = {
      "any", "G", "C", "S G/C", "SS"};
  private              Choice    gcChoice = new Choice();
  private              TextField    tmField = new TextField(3);
  private              Choice    endChoice = new Choice();
  private              Checkbox  dimerCheckbox = new Checkbox(
      "Check primer-primer dimers");
  private              Checkbox  forwardCheckbox = new Checkbox("5'-primer");
  private              Checkbox  reverseCheckbox = new Checkbox("3'-primer");
  /**
   * Forward window as "start-end" on the target, or "-end" meaning from 0; text with no dash means
   * the whole target. run swaps a reversed pair and writes the resolved numbers back here.
   */
  private              TextField    forwardRangeField = new TextField(
      "0-100", 6);
  /**
   * Reverse window: with a leading dash the numbers count on the reverse complement, so "-100-0"
   * means its first 100 positions, which are the target's last 100; without one, "a-b" are target
   * positions that run converts to reverse-complement positions.
   */
  private              TextField    reverseRangeField = new TextField(
      "-100-0", 6);
  private              Label     tmLabel = new Label("Melting Tm");
  /**
   * Holds a partner primer; unless it still shows the placeholder, run screens single-direction
   * candidates against it for dimers, and a click fills tmField with its melting temperature.
   */
  private              TextField    secondPrimerField = new TextField(
      "sequence here", 10);
  private              Choice    transcriptomeChoice = new Choice();
  private              Choice    specificityChoice = new Choice();
  //choice for calculating Tm.
  private              Choice    tmFormulaChoice = new Choice();

  /**
   * When set, run loads BgData for the chosen transcriptome and drops candidates whose 3' region
   * matches it; toggling it shows or hides the transcriptome and specificity controls.
   */
  Checkbox          backgroundCheckbox = new Checkbox("Avoid background priming:", false);
  /**
   * Swing check box placed in the AWT panel; its listener in ControlPane copies its state into
   * degmode and shows or hides the degenerate-primer controls.
   */
  JCheckBox         diverseCheckbox = new JCheckBox("<html><font color=blue>Diverse Primer</font></html>", false);
  /**
   * Input kinds for degenerate mode; getQuery and the report methods compare diverseChoice's
   * selection against these entries by index, so their order matters.
   */
  private final String[]  degChoice       = {"Single protein", "Multiple proteins", "Multiple nucleotides"};
  Choice                  diverseChoice = new Choice();
  Label                   codonTableLabel = new Label("Codon table");
  private final String[]  codonChoice     = {"Universal"};
  Choice                  codonTableChoice = new Choice();
  Label                   maxDegeneracyLabel = new Label("Max degeneracy");
  /**
   * Upper bound on a primer's degeneracy, parsed by getQuery into maxDegeneracy and applied by
   * checkDegen.
   */
  TextField               maxDegeneracyField = new TextField("1000", 6);
  Button                  codonSetupButton;

  /**
   * Length of each background k-mer that matchBg compares against a primer's 3' region.
   */
  private                  int dataStringL = 8;
  /**
   * Background table from BgData: each even index holds a k-mer and the following odd index its
   * level as a number; it is filled only when the background box is set.
   */
  private                  String[] data;
  /**
   * Specificity level last read by run from specificityChoice; matchBg turns "High", "Medium" or
   * "Low" into 3, 2 or 1.
   */
  private                  String bgSpecificity  = "High";
  /**
   * When true, getQuery splits the input at '>' into many records instead of reading one sequence.
   */
  private                  boolean batchmode     = false;
  /**
   * degenerate primers and max degeneracy
   */
  boolean                  degmode        = false;
  /**
   * Copied from maxDegeneracyField by getQuery; the value is truncated, so "1000.9" gives 1000.
   */
  private                  int maxDegeneracy     = 1000;
  /**
   * Protein, or first aligned, sequence kept so report lines can show the residues a primer
   * covers; set only in degenerate mode.
   */
  private                  String referSeq;
  private                  String level;
  private                  String species;
  private final static int HIGH_LEVEL    = 2;
  private final static int MEDIUM_LEVEL  = 1;
  private final static int LOW_LEVEL     = 0;
  /**
   * When true, getQuery reads loadData instead of the text area; load sets it, and Clear or a
   * failed load resets it.
   */
  private                  boolean useLoad = false;
  private                  String loadData;

  /**
   * Creates the text areas, fills the choices, wires the buttons and check boxes, lays the window
   * out and applies defaultStates last; main calls it by hand when the class runs as an
   * application.
   */
  public void init() {
    setSize(appletW, appletH);

    textArea = new TextArea(5, 10);
    textArea.setSize(appletW / 3, appletH / 3);
    textArea.setText("Paste (control+v or apple+v) your target sequence here:\n");
    rtextArea = new TextArea(5, 10);
    rtextArea.setSize(appletW / 3, appletH / 3);
    setResult("Search Results:");

    //initialize %GC choices.
    for (int i = 0; i < pGC.length; i++) {
      gcChoice.addItem(pGC[i]);
    }
    //initialize 3' ends.
    for (int i = 0; i < threeEnd.length; i++) {
      endChoice.addItem(threeEnd[i]);
    }

    // Clicking the partner field computes its melting temperature with the currently selected
    // formula and puts it in tmField, so the search aims at the partner's Tm; the placeholder or a
    // single character is ignored.
    secondPrimerField.addMouseListener(
        new MouseListener() {
          public void mouseClicked(MouseEvent e) {
            String text = secondPrimerField.getText();
            if (!text.equals("sequence here") && text.trim().length() > 1) {
              if (dpClass == null) {
                dpClass = new DesignP();
              }
              // init copies the score matrix that AT needs for the nearest-neighbor formula; it
              // runs even when an existing search object is reused.
              dpClass.init();
              // The int goes into the field as it is, so a sequence the formula cannot score shows
              // as -273 with Nearest N or 0 with AT2 CG4.
              tmField.setText(new Integer(dpClass.AT(text.trim().toUpperCase())).toString());
            }
          }

          public void mousePressed(MouseEvent e) {
          }
          public void mouseReleased(MouseEvent e) {
          }
          public void mouseEntered(MouseEvent e) {
          }
          public void mouseExited(MouseEvent e) {
          }
        });

    //initialize options for calculating Tm.
    tmFormulaChoice.addItem("AT2 CG4");
    tmFormulaChoice.addItem("Nearest N");

    // getQuery runs first on the event thread, so in degenerate mode a Max degeneracy entry that
    // is not a number throws there and no search starts.
    goButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            getQuery();
            searching();        
          }});

    stopButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            stopSearching();
          }
        });

    clearButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            clearSearching();
          }
        });

    loadButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            load();
          }
        });
    saveButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            save();
          }
        });
    printButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            new Print(rtextArea.getText());
          }
        });

    //get checkbox item states
    CheckBoxListener box = new CheckBoxListener();
    // All three boxes share one listener that recomputes the partner field's visibility from their
    // three states together.
    dimerCheckbox.addItemListener(box);
    forwardCheckbox.addItemListener(box);
    reverseCheckbox.addItemListener(box);

    setLayout(new BorderLayout());
    add(textArea, BorderLayout.NORTH);
    add(rtextArea, BorderLayout.CENTER);
    // ControlPane reaches the controls through this reference and also replaces
    // transcriptomeChoice, diverseChoice and specificityChoice, so those fields hold their
    // displayed instances only after this line.
    add( new ControlPane(this),  BorderLayout.SOUTH);
    //paint extra jcheckbox's region
    diverseCheckbox.setBackground(Color.white);
    // Runs last so the defaults are applied to choices that were already filled above.
    defaultStates();
  }

  public void actionPerformed(ActionEvent e) {}

  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == gcChoice || e.getSource() == endChoice) {
    }
  }

  /**
   * Stops any earlier search before replacing dpClass; an older thread may still finish its pass,
   * but it no longer matches dpClass and leaves the results alone. A new DesignP is made each time
   * because start launches a thread only while runner is null.
   */
  public void searching() {
    stopSearching();
    rtextArea.setText("Searching...\n");
    dpClass = new DesignP();
    dpClass.start();
  }

  /**
   * Only flags the current search to end; its worker still finishes the record loop it is in.
   */
  public void stopSearching() {
    if (dpClass != null) {
      dpClass.stop();
    }
  }

  /**
   * Resets input, results and search options; useLoad is cleared so the next Go reads the text
   * area again.
   */
  public void clearSearching() {
    useLoad = false;
    stopSearching();
    setResult("Search Results:\nStrand\tPos\tSequence\n");
    textArea.setText("Paste (control+v or apple+v) your target sequence here:\n");
    defaultStates();
  }

  /**
   * Asks for a file with a dialog and writes the result area's text to it; a cancelled dialog
   * writes nothing.
   */
  public void save() {
    Frame f = new Frame();
    FileDialog fd = new FileDialog(f, "Save file", FileDialog.SAVE);
    fd.setDirectory(System.getProperty("user.dir"));
    // show blocks until the dialog closes, so the directory and file read below are the user's
    // choice; the helper frame is disposed straight after.
    fd.show();
    f.dispose();
    String directory = fd.getDirectory();
    String file = fd.getFile();
    //no file when the dialog is cancelled
    if (file == null) {
      return;
    }
    try {
      save(new File(directory, file));
    }
    catch (IOException ioex) {}
  }

  /**
   * Writes exactly the text the result area shows, replacing any earlier content of the file.
   */
  public void save(File f) throws IOException {
    FileWriter fw = new FileWriter(f);
    BufferedWriter bw = new BufferedWriter(fw);
    String results = getResult();
    bw.write(results, 0, results.length());
    bw.close();
  }

  /**
   * Mirrors save with a load dialog; a read error puts its message in the text area and clears
   * useLoad.
   */
  public void load() {
    Frame f = new Frame();
    FileDialog fd = new FileDialog(f, "Load file", FileDialog.LOAD);
    fd.setDirectory(System.getProperty("user.dir"));
    fd.show();
    f.dispose();
    String directory = fd.getDirectory();
    String file = fd.getFile();
    if (file == null) {
      return;
    }
    try {
      load(new File(directory, file));
    }
    catch (IOException ioex) {
      // the data loaded before is not searched in place of the file that failed
      useLoad = false;
      textArea.setText("Loading failed: " + ioex.getMessage());
    }
  }

  /**
   * Reads every line and rejoins them with newlines, so any line-ending style becomes a newline;
   * getQuery later parses loadData as if it had been pasted, prompt stripping included.
   */
  public void load(File f) throws IOException {
    textArea.setText("Loading data...");
    FileReader fr = new FileReader(f);
    LineNumberReader lnr = new LineNumberReader(fr);
    String line = null;
    StringBuffer text = new StringBuffer();
    while ( (line = lnr.readLine()) != null) {
      text.append(line+"\n");
    }
    lnr.close();
    // Until Clear or a failed load resets useLoad, queries read the loaded text instead of the text
    // area.
    useLoad = true;
    loadData = text.toString();
    textArea.setText("Finished loading.");
  }

  /**
   * Turns the input into multi_inputs and infos. In batch mode every '>' starts a record whose
   * first line is its header and the rest its sequence; otherwise the whole text is one record,
   * cleaned or, in degenerate mode, converted to nucleotides first.
   */
  public void getQuery() {
    if (batchmode) {
      String temp = null;
      if (useLoad) {
        temp = loadData;
      } else {
        temp = textArea.getText();
      }
      String data = removeFirstLine(temp);
      String storeString = data;
      int numMore = 0;
      int numLess = 0;
      // Counts records: each pass looks for the next '>' after the first character and cuts the
      // text there. For two records that each start with '>', the first pass finds the second '>'
      // and the next finds none, so numMore ends at 2, one more than the '>' marks after position
      // 0.
      while (numLess > -1) {
        numLess = storeString.indexOf('>', 1);
        numMore++;
        if (numLess > -1) {
          storeString = storeString.substring(numLess);
        }
      }
      int counter = 0;
      multi_inputs = new String[numMore];
      /**
       * obtain header information of each entry
       */
      infos = new String[numMore];
      // Text between '>' marks becomes a record; getInfoLine and removeInfoLine both search for a
      // newline, so each record needs one after its header.
      StringTokenizer st2 = new StringTokenizer(data, ">");
      while (st2.hasMoreTokens()) {
        temp = st2.nextToken();
        temp = removeFirstLine(temp);
        infos[counter] = getInfoLine(temp);
        temp = removeInfoLine(temp);
        // Only identifier-start characters survive, so digits, spaces and line breaks inside the
        // sequence are dropped.
        multi_inputs[counter] = removeAllNonLetters(temp).trim().toUpperCase();
        counter++;
      }
    } else {
      multi_inputs = new String[1];
      infos = new String[1];
      infos[0] = "";
      String temp = null;
      if (useLoad) {
        temp = loadData;
      } else {
        temp = textArea.getText();
      }
      String data = removeFirstLine(temp);
      /**
       * paired random degenerate primers added. 
       */
      if (degmode) {
        // Parsed as a double and truncated; text that is not a number throws NumberFormatException
        // here, before searching is called.
        maxDegeneracy = new Double(maxDegeneracyField.getText()).intValue(); 
        if (diverseChoice.getSelectedItem().equals(degChoice[0])) {
          /**
           * single protein sequence
           */
          referSeq = removeAllNonLetters(data);
          // Each character of data, whitespace included, is looked up in CodonTable.degCodes, and
          // one with no matching row adds nothing to the result.
          data     = RevTrans(data);
        }
        if (diverseChoice.getSelectedItem().equals(degChoice[1])) {
          /**
           * multiple protein sequences
           */
          // Interleaved alignment format: each line is "name sequence". Lines are assigned
          // round-robin, so every block must list the sequences in the same order.
          String[] readString = readMultiSeq(data, countNumSeq(data));
          //get ref seq
          referSeq = removeAllNonLetters(readString[0], '-');
          // Each aligned protein is reverse-translated in place and the columns merged into one
          // IUPAC consensus; the first sequence, gaps kept, is the reference for residue lines.
          data     = AddUp(RevTrans(readString));
        }
        if (diverseChoice.getSelectedItem().equals(degChoice[2])) {
          /**
           * aligned multiple nucleotide sequences
           */
          String[] readString = readMultiSeq(data, countNumSeq(data));
          //get ref seq
          referSeq = removeAllNonLetters(readString[0], '-');
          // Aligned nucleotides are merged as they are, with no translation; AddUp needs every
          // sequence at least as long as the first.
          data     = AddUp(readString);
        }
      } else {
        // Outside degenerate mode only identifier-start characters stay, so '-' and digits are
        // removed.
        data = removeAllNonLetters(data);
      }
      temp = data.trim().toUpperCase();
      // This single string is what run searches; it can be empty when nothing usable was entered.
      multi_inputs[0] = temp;
    }
  }
  public void setResult(String text) {
    rtextArea.setText(text);
  }
  /**
   * Index 0 and 1 are the forward and reverse boxes and index 3 the dimer box; index 2, which run
   * reads as the Tm switch, is always true, so the Tm window always applies.
   */
  public boolean[] getCheckBoxStates() {
    boolean result[] = new boolean[4];
    result[0] = forwardCheckbox.getState();
    result[1] = reverseCheckbox.getState();
    result[2] = true;
    result[3] = dimerCheckbox.getState();
    return result;
  }

  /**
   * run reads these by index: forward range, reverse range, target Tm, partner primer.
   */
  public String[] getTextFields() {
    String result[] = new String[4];
    result[0] = forwardRangeField.getText();
    result[1] = reverseRangeField.getText();
    result[2] = tmField.getText();
    result[3] = secondPrimerField.getText();
    return result;
  }

  /**
   * run writes the resolved ranges back through this; the degenerate listener writes blanks, which
   * run reads as the whole sequence in degenerate mode.
   */
  public void setTextFields(String forwardRange, String reverseRange) {
    forwardRangeField.setText(forwardRange);
    reverseRangeField.setText(reverseRange);
    return;
  }

  /**
   * Index 0 is the %GC choice and index 1 the 3'-end choice, both as displayed text.
   */
  public String[] getCombo() {
    String result[] = new String[2];
    result[0] = gcChoice.getSelectedItem();
    result[1] = endChoice.getSelectedItem();
    return result;
  }

  public String getResult() {
    return rtextArea.getText();
  }

  public void hidePPDimer() {
    secondPrimerField.setVisible(false);
    secondPrimerLabel.setVisible(false);
  }

  public void showPPDimer() {
    secondPrimerField.setVisible(true);
    secondPrimerLabel.setVisible(true);
  }

  public void hideTXtome() {
    transcriptomeLabel.setVisible(false);
    specificityLabel.setVisible(false);
    transcriptomeChoice.setVisible(false);
    specificityChoice.setVisible(false);
  }

  public void showTXtome() {
    transcriptomeLabel.setVisible(true);
    specificityLabel.setVisible(true);
    transcriptomeChoice.setVisible(true);
    specificityChoice.setVisible(true);
  }

  /**
   * Restores the search options but not the diverse, background or formula settings.
   */
  public void defaultStates() {
    gcChoice.select(5);
    endChoice.select(3);
    dimerCheckbox.setState(true);
    forwardCheckbox.setState(true);
    reverseCheckbox.setState(true);
    forwardRangeField.setText("0-100");
    reverseRangeField.setText("-100-0");
    tmField.setText("50");
  }

  /**
   * obtain the number of sequences of one multi-sequence
   * format search
   * @param temp String
   * @return int
   */
  public int countNumSeq(String temp) {
    StringTokenizer st = null;
    HashMap sequences = new HashMap();
    StringTokenizer lines = new StringTokenizer(temp, "\n");
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken();
      // Lines with no letters, such as blank lines between alignment blocks, are skipped; the map
      // keeps each name once, so repeated blocks do not raise the count.
      if (removeAllNonLetters(line).length() > 0) {
        st = new StringTokenizer(line);
        String head = st.nextToken();
        if (sequences.containsKey(head) == false) {
          sequences.put(head, new Double(1d));
        }
      }
    }
    // Example: blocks of lines headed s1 and s2 repeated three times give 2.
    return sequences.keySet().size();
  }

  /**
   * read in sequences after the first line alignment has done
   * format search
   * @param temp String
   * @param numSeq int
   * @return  String[]
   */
  public String[] readMultiSeq(String temp, int numSeq) {
    StringTokenizer st = null;
    String[] sequences = new String[numSeq];
    for (int i = 0; i < sequences.length; i++) {
      sequences[i] = "";
    }
    int seqCounter = 0;
    //first read in sequences
    StringTokenizer lines = new StringTokenizer(temp, "\n");
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken();
      if (removeAllNonLetters(line).length() > 0) {
        // Each kept line must hold a name and a sequence token separated by whitespace; only the
        // first token after the name is appended.
        st = new StringTokenizer(line);
        //first is head; 
        st.nextToken();
        //second is sequence.
        sequences[seqCounter] += st.nextToken();
        seqCounter++;
        if (seqCounter == numSeq) {
          seqCounter = 0;
        }
      }
    }
    return sequences;
  }

  /**
   * Add up strings - match pattern, and return the new string
   * format search
   * @param sequences String[]
   * @return String
   */
  public String AddUp(String[] sequences) {
    String result = "";
    char[] column = new char[sequences.length];
    // The column count is the first sequence's length; every other sequence must be at least that
    // long or charAt throws.
    for (int i = 0; i < sequences[0].length(); i++) {
      //store column
      for (int j = 0; j < sequences.length; j++) {
        column[j] = sequences[j].charAt(i);
      }
      // A column whose code is empty adds nothing, so the merged string can be shorter than the
      // inputs.
      result += AddUp(column);
    }
    return result;
  }
  /**
   * Add up a list of bases and give ambiguity code
   * Input: character Array
   * Output: String
   */
  public String AddUp(char[] column) {
    String table = "";
    // Any gap in a column makes the whole column a gap.
    for (int i = 0; i < column.length; i++) {
      if (column[i] == '-') {
        table = "-";
      }
    }
    if (!table.equals("-")) {
      double[] tests = new double[4];
      // Each sequence spreads one unit over the bases its letter stands for; U counts as T, and
      // characters outside the switch, lowercase letters among them, add nothing.
      for (int i = 0; i < column.length; i++) {
        switch (column[i]) {
          case 'A':
            tests[0] += 1;
            break;
          case 'C':
            tests[1] += 1;
            break;
          case 'G':
            tests[2] += 1;
            break;
          case 'T':
            tests[3] += 1;
            break;
          case 'U':
            tests[3] += 1;
            break;
          case 'M':
            tests[0] += 0.5;
            tests[1] += 0.5;
            break;
          case 'R':
            tests[0] += 0.5;
            tests[2] += 0.5;
            break;
          case 'W':
            tests[0] += 0.5;
            tests[3] += 0.5;
            break;
          case 'S':
            tests[1] += 0.5;
            tests[2] += 0.5;
            break;
          case 'Y':
            tests[1] += 0.5;
            tests[3] += 0.5;
            break;
          case 'K':
            tests[2] += 0.5;
            tests[3] += 0.5;
            break;
          case 'V':
            tests[0] += 0.33;
            tests[1] += 0.33;
            tests[2] += 0.33;
            break;
          case 'H':
            tests[0] += 0.33;
            tests[1] += 0.33;
            tests[3] += 0.33;
            break;
          case 'D':
            tests[0] += 0.33;
            tests[2] += 0.33;
            tests[3] += 0.33;
            break;
          case 'B':
            tests[1] += 0.33;
            tests[2] += 0.33;
            tests[3] += 0.33;
            break;
          case 'N':
            tests[0] += 0.25;
            tests[1] += 0.25;
            tests[2] += 0.25;
            tests[3] += 0.25;
        }
      }
      // Dividing by the column size turns the tallies into shares of the column.
      for (int j = 0; j < 4; j++) {
        tests[j] = tests[j] / column.length;
      }

      String letter = "";
      // A base is included when its share exceeds 0.1. Example: in a column of 10 with nine A and
      // one G, G's share is exactly 0.1 and is left out, giving A; with eight A and two G the code
      // is R.
      double factor = 0.1;
      if (tests[0] > factor) {
        letter += "A";
      }
      if (tests[1] > factor) {
        letter += "C";
      }
      if (tests[2] > factor) {
        letter += "G";
      }
      if (tests[3] > factor) {
        letter += "T";
      }
      // letter is built in A, C, G, T order, so only these sorted spellings occur, each mapping to
      // its IUPAC code; an empty letter leaves table empty.
      if (letter.equals("A")) {
        table = "A";
      }
      else if (letter.equals("C")) {
        table = "C";
      }
      else if (letter.equals("G")) {
        table = "G";
      }
      else if (letter.equals("T")) {
        table = "T";
      }
      else if (letter.equals("AC")) {
        table = "M";
      }
      else if (letter.equals("AG")) {
        table = "R";
      }
      else if (letter.equals("AT")) {
        table = "W";
      }
      else if (letter.equals("CG")) {
        table = "S";
      }
      else if (letter.equals("CT")) {
        table = "Y";
      }
      else if (letter.equals("GT")) {
        table = "K";
      }
      else if (letter.equals("ACG")) {
        table = "V";
      }
      else if (letter.equals("ACT")) {
        table = "H";
      }
      else if (letter.equals("AGT")) {
        table = "D";
      }
      else if (letter.equals("CGT")) {
        table = "B";
      }
      else if (letter.equals("ACGT")) {
        table = "N";
      }
    }
    return table;
  }
  /**
   * Reverse translate a protein sequence into degenerate codons
   * Input: protein String
   * Output: nucleotide String
   */
  public String RevTrans(String data) {
    data = data.toUpperCase();
    String storage = "";
    // Rows are read as residue then codons; every row whose first entry equals the residue is
    // appended.
    String array[][]      = CodonTable.degCodes;
    for (int i = 0; i < data.length(); i++) {
      String aa = data.substring(i, i + 1);
      for (int j = 0; j < array.length; j++) {
        if (aa.equals(array[j][0])) {
          storage += array[j][1];
        }
      }
    }
    return storage;
  }

  /**
   * aligned format
   * @param data String[]
   * @return String[]
   */
  public String[] RevTrans(String[] data) {
    // Replaces each entry of the given array in place and returns that same array.
    for (int i = 0; i < data.length; i++) {
      data[i] = RevTrans(data[i]);
    }
    return data;
  }

  public String removeInfoLine(String in) {
    // Keeps the text from the first newline on, newline included; the input must contain a
    // newline.
    return in.substring(in.indexOf("\n", 0), in.length());
  }
  
  /**
   * get first line information
   * @param in String
   * @return String
   */
  public String getInfoLine(String in) {
    // Returns the text before the first newline, a record's header; the input must contain a
    // newline.
    return in.substring(0, in.indexOf("\n", 0));
  }

  /**
   * Drops as many leading characters as the prompt has whenever the prompt appears, which matches
   * the text area's starting content, where the prompt comes first.
   */
  public String removeFirstLine(String in) {
    String query = "Paste (control+v or apple+v) your target sequence here:";
    if (in.indexOf(query, 0) > -1) {
      return in.substring(query.length(), in.length());
    } else {
      return in;
    }
  }

  /**
   * Compacts in place: the first loop skips the leading run of kept characters, the second copies
   * each later kept character down to position space, and setLength cuts the rest. Kept means
   * isJavaIdentifierStart, letters plus '_', '$' and similar, or in degenerate mode only the gap
   * character. Example in degenerate mode with gap '-': "AC -G1T" gives "AC-GT".
   */
  public  String removeAllNonLetters(String input, char gap) {
    input = input.trim();
    StringBuffer dStr = new StringBuffer(input);
    //find first non-letter
    int i = 0;
    for (i = 0; i < dStr.length(); i++) {
      if (!(Character.isJavaIdentifierStart(dStr.charAt(i)) || (degmode && dStr.charAt(i) == gap))) {
        break;
      }
    }
    //i is the index of the first non-letter
    int space = i;
    //jump to space + 1
    if (space < dStr.length()) {
      for (int j = space + 1; j < dStr.length(); j++) {
        if (Character.isJavaIdentifierStart(dStr.charAt(j)) || (degmode && dStr.charAt(j) == gap)) {
          dStr.setCharAt(space, dStr.charAt(j));
          space++;
        }
      }
    }
    dStr.setLength(space);
    return dStr.toString();
  }

  /**
   * Same compaction without a gap character and without trimming, so "A-C G" gives "ACG".
   */
  public  String removeAllNonLetters(String input) {
    StringBuffer dStr = new StringBuffer(input);
    //find first non-letter
    int i = 0;
    for (i = 0; i < dStr.length(); i++) {
      if (!Character.isJavaIdentifierStart(dStr.charAt(i))) {
        break;
      }
    }
    //i is the index of the first non-letter
    int space = i;
    //jump to space + 1
    if (space < dStr.length()) {
      for (int j = space + 1; j < dStr.length(); j++) {
        if (Character.isJavaIdentifierStart(dStr.charAt(j))) {
          dStr.setCharAt(space, dStr.charAt(j));
          space++;
        }
      }
    }
    dStr.setLength(space);
    return dStr.toString();
  }

  /**
   * Decides whether the partner field is shown. The tests run in order and the last that matches
   * wins: both directions checked hides it, exactly one checked with dimer checking on shows it,
   * dimer checking off hides it, and neither checked shows it again, because run then tests that
   * field's sequence for a self-dimer.
   */
  public class CheckBoxListener
      implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (forwardCheckbox.getState() && reverseCheckbox.getState()) {
        hidePPDimer();
      }
      if (forwardCheckbox.getState() && !reverseCheckbox.getState() && dimerCheckbox.getState()) {
        showPPDimer();
      }
      if (reverseCheckbox.getState() && !forwardCheckbox.getState() && dimerCheckbox.getState()) {
        showPPDimer();
      }
      if (!dimerCheckbox.getState()) {
        hidePPDimer();
      }
      if (!reverseCheckbox.getState() && !forwardCheckbox.getState()) {
        showPPDimer();
      }
    }
  }

  /**
   * Builds the option area as a two-column grid of small left-aligned panels, reaching the
   * applet's controls through div, and wires the background and diverse check boxes.
   */
  public static class ControlPane
      extends Panel {
    final PrimoDiv div;

    public ControlPane(PrimoDiv div) {
      this.div = div;
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      // WEST anchoring left-aligns each panel within its grid cell.
      gbc.anchor = GridBagConstraints.WEST;

      Panel gcPanel = new Panel();
      gcPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      gcPanel.add(div.gcLabel);
      gcPanel.add(div.gcChoice);
      gcPanel.add(div.endLabel);
      gcPanel.add(div.endChoice);

      Panel tmPanel = new Panel();
      tmPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      tmPanel.add(div.tmLabel);
      tmPanel.add(div.tmField);

      /**
       * Add options for Tm choice to user
       */
      tmPanel.add(div.tmFormulaLabel);
      tmPanel.add(div.tmFormulaChoice);

      Panel dimerPanel = new Panel();
      dimerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      dimerPanel.add(div.dimerCheckbox);

      Panel secondPrimerPanel = new Panel();
      secondPrimerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      secondPrimerPanel.add(div.secondPrimerLabel);
      secondPrimerPanel.add(div.secondPrimerField);

      Panel copyRightPanel = new Panel();
      copyRightPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      copyRightPanel.add(div.copyRight);

      Panel buttonPanel = new Panel();
      buttonPanel.add(div.goButton);
      buttonPanel.add(div.stopButton);
      buttonPanel.add(div.clearButton);
      buttonPanel.add(div.loadButton);
      buttonPanel.add(div.saveButton);
      buttonPanel.add(div.printButton);

      Panel forwardPanel = new Panel();
      forwardPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      forwardPanel.add(div.forwardCheckbox);
      forwardPanel.add(div.forwardWithinLabel);
      forwardPanel.add(div.forwardRangeField);

      Panel reversePanel = new Panel();
      reversePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      reversePanel.add(div.reverseCheckbox);
      reversePanel.add(div.reverseWithinLabel);
      reversePanel.add(div.reverseRangeField);
      //*****Display Transcriptome strands *****
      Panel backgroundPanel = new Panel();
      backgroundPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

      // Shows or hides the transcriptome and specificity controls to follow the background box.
      div.backgroundCheckbox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent ie) {

          if (div.backgroundCheckbox.getState()) {
            div.showTXtome();
          }
          else {
            div.hideTXtome();
          }
        }
      });

      backgroundPanel.add(div.backgroundCheckbox);
      Panel transcriptomePanel = new Panel();
      transcriptomePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      transcriptomePanel.add(div.transcriptomeLabel);
      // A fresh Choice replaces the one made with the field, so this instance is the one shown and
      // read by run.
      div.transcriptomeChoice = new Choice();
      // Transcriptome names are the entries of lib/primopro/pstatdata relative to the working
      // directory; list returns null when that directory is absent, leaving the choice empty.
      String[] fNames = new File( new File("lib", "primopro"), "pstatdata").list();
      if (fNames != null) {
        // Sorting ignores case, so names appear alphabetically whatever their capitals.
        Arrays.sort(fNames, String.CASE_INSENSITIVE_ORDER);
        for (int j = 0; j < fNames.length; j++) {
          div.transcriptomeChoice.add(fNames[j]);
        }
      }
      transcriptomePanel.add(div.transcriptomeChoice);

      Panel diversePanel = new Panel();
      diversePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      diversePanel.add(div.diverseCheckbox);

      div.diverseChoice   = new Choice();
      // Entries come from degChoice in order, which other code compares by index.
      for (int i=0; i<div.degChoice.length; i++) div.diverseChoice.add(div.degChoice[i]);
      diversePanel.add(div.diverseChoice);


      div.diverseCheckbox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent ie) {
          // degmode follows the box so getQuery, removeAllNonLetters, findSinglePrimers and the
          // report methods switch to degenerate handling.
          div.degmode = div.diverseCheckbox.isSelected();
          if (div.diverseCheckbox.isSelected()) {
            div.diverseChoice.setVisible(true);
            div.codonTableLabel.setVisible(true);
            div.maxDegeneracyLabel.setVisible(true);
            div.codonTableChoice.setVisible(true);
            div.maxDegeneracyField.setVisible(true);
            div.codonSetupButton.setVisible(true);
            //set available options blank
            div.setTextFields(" ", " ");
          }
          else {
            div.diverseChoice.setVisible(false);
            div.codonTableLabel.setVisible(false);
            div.maxDegeneracyLabel.setVisible(false);
            div.codonTableChoice.setVisible(false);
            div.maxDegeneracyField.setVisible(false);
            div.codonSetupButton.setVisible(false);
          }
        }
      });

      //******Specificity***************
      Panel specificityPanel = new Panel();
      specificityPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      specificityPanel.add(div.specificityLabel);
      // Replaced like transcriptomeChoice; the item spellings must match the ones matchBg tests.
      div.specificityChoice = new Choice();
      div.specificityChoice.add("High");
      div.specificityChoice.add("Medium");
      div.specificityChoice.add("Low");
      specificityPanel.add(div.specificityChoice);

      Panel codonTablePanel = new Panel();
      codonTablePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      codonTablePanel.add(div.codonTableLabel);
      for (int i=0; i<div.codonChoice.length; i++) div.codonTableChoice.add(div.codonChoice[i]);
      codonTablePanel.add(div.codonTableChoice);
      // The diverseCheckbox listener above reads codonSetupButton only when the box is toggled, by
      // which time this button exists.
      div.codonSetupButton = new Button("Setup");
      // Stays disabled, and its action does nothing.
      div.codonSetupButton.setEnabled(false);
      div.codonSetupButton.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
          });
      Panel maxDegeneracyPanel = new Panel();
      maxDegeneracyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      maxDegeneracyPanel.add(div.maxDegeneracyLabel);
      maxDegeneracyPanel.add(div.maxDegeneracyField);

      //********** layout *******************
      gbc.gridx = 0;
      // Rows 0 to 6 each hold a left and a right panel: ranges, Tm and %GC, dimer and partner,
      // background and transcriptome, diverse and specificity, codon table and max degeneracy,
      // then the label and buttons.
      gbc.gridy = 0;
      add(forwardPanel, gbc);
      gbc.gridx = 1;
      add(reversePanel, gbc);

      gbc.gridx = 0;
      gbc.gridy = 1;
      add(tmPanel, gbc);
      gbc.gridx = 1;
      add(gcPanel, gbc);

      gbc.gridx = 0;
      gbc.gridy = 2;
      add(dimerPanel, gbc);
      gbc.gridx = 1;
      add(secondPrimerPanel, gbc);
      gbc.gridx = 0;
      gbc.gridy = 3;
      add(backgroundPanel, gbc);
      gbc.gridx = 1;
      gbc.gridy = 3;
      add(transcriptomePanel, gbc);

      gbc.gridx = 0;
      gbc.gridy = 4;
      add(diversePanel, gbc);

      gbc.gridx = 1;
      gbc.gridy = 4;
      add(specificityPanel, gbc);
      gbc.gridx = 0;
      gbc.gridy = 5;
      add(codonTablePanel, gbc);
      gbc.gridx = 1;
      gbc.gridy = 5;
      add(maxDegeneracyPanel, gbc);
      gbc.gridx = 0;
      gbc.gridy = 6;
      add(copyRightPanel, gbc);
      gbc.gridx = 1;
      gbc.gridy = 6;
      add(buttonPanel, gbc);
    }
  }

  /**
   * Runs one search on its own thread and holds the scoring helpers it uses. start fills matrix
   * and launches run, which reads every control through the enclosing applet, builds forward
   * candidates on the target and reverse ones on its reverse complement, filters them and writes
   * the report. Other callers, such as the partner-field click, call init instead to fill matrix
   * before using AT.
   */
  public class DesignP
      implements Runnable {

    /**
     * Set by start and cleared by stop; start does nothing while it is set.
     */
    Thread  runner;
    /**
     * Written by stop from the event thread and read by the worker's loop; volatile makes the
     * change visible to the worker.
     */
    volatile boolean shouldRun = false;
    int     index;
    int     queryIndex;
    /**
     * ktuple length and number of consecutive mismatches allowed
     */
    final int       ktLengthDefault = 16;
    /**
     * k-tuple length used by ktuples and align; ktuples can shorten it for the rest of this
     * object's life.
     */
    int     ktLength  = ktLengthDefault;
    final int       mmatchDefault  = 2;
    /**
     * Largest mismatch count align accepts.
     */
    int     mmatch  = mmatchDefault;

    /**
     * Symmetric copy of ScoreMatrix.matrix indexed by toInd codes, filled by start or init from
     * the lower triangle. Columns 0 to 3 are read as A, C, G and T by calInit, calDeltai, degen
     * and degen2.
     */
    int[][]           matrix     = new int[ScoreMatrix.seq.length()][ScoreMatrix.seq.length()];
    String            query      = null;
    /**
     * list1 holds forward candidates from the target, list2 reverse candidates taken from the
     * reverse complement, and list3 pairs stored as alternating forward and reverse primers.
     */
    LinkedList list1      = new LinkedList();
    LinkedList list2      = new LinkedList();
    /**
     * designated for primer pairs
     */    
    LinkedList list3      = new LinkedList();
    /**
     * length of primers
     */
    private final int minLength = 12;
    /**
     * Bounds on the loop index j in findSinglePrimers, where a candidate is j + 1 letters long;
     * both are narrowed by the target Tm.
     */
    private final int maxLength = 60; 
    /**
     * maximum number in list for screening
     */    
    private final int maxNumInList = 20;
    
    /**
     * Default Na concentration is 50mM
     */
    private final double cationC   = 0.05;
    /**
     * assume primer concentration is 0.2 uM
     */
    private final double primerC   = 2e-7;

    public DesignP() {
    }

    /**
     * synchronized so two calls cannot both see runner as null and start two threads. The matrix
     * is copied before runner.start, so the worker sees it filled.
     */
    public synchronized void start() {
      if (runner == null) {
        runner = new Thread(this);
        shouldRun = true;
        {
          for (int i = 0; i < ScoreMatrix.seq.length(); i++) {
            for (int j = 0; j <= i; j++) {
              matrix[i][j] = ScoreMatrix.matrix[i][j];
              matrix[j][i] = matrix[i][j];
            }
          }
        }
        runner.start();
      }
    }

    /**
     * Clears runner so start may launch a thread again; the worker leaves its loop at its next
     * test of shouldRun.
     */
    public void stop() {
      shouldRun = false;
      runner = null;
    }

    /**
     * Fills matrix without starting a thread. Cell [i][j] with j no greater than i is copied and
     * mirrored to [j][i], so the source's upper triangle is never read.
     */
    public void init() {
      for (int i = 0; i < ScoreMatrix.seq.length(); i++) {
        for (int j = 0; j <= i; j++) {
          matrix[i][j] = ScoreMatrix.matrix[i][j];
          matrix[j][i] = matrix[i][j];
        }
      }
    }

    /**
     * Maps each character to its matrix row: A 0, C 1, G 2, T 3, U 4, then M, R, W, S, Y, K, V, H,
     * D, B and N as 5 to 15; anything else, lowercase included, is -1, which callers must skip or
     * guard.
     */
    public int[] toInd(String in) {
      int array[] = new int[in.length()];
      int ind     = 90;
      for (int i = 0; i < in.length(); i++) {
        switch (in.charAt(i)) {
          case 'A':
            ind = 0;
            break;
          case 'C':
            ind = 1;
            break;
          case 'G':
            ind = 2;
            break;
          case 'T':
            ind = 3;
            break;
          case 'U':
            ind = 4;
            break;
          case 'M':
            ind = 5;
            break;
          case 'R':
            ind = 6;
            break;
          case 'W':
            ind = 7;
            break;
          case 'S':
            ind = 8;
            break;
          case 'Y':
            ind = 9;
            break;
          case 'K':
            ind = 10;
            break;
          case 'V':
            ind = 11;
            break;
          case 'H':
            ind = 12;
            break;
          case 'D':
            ind = 13;
            break;
          case 'B':
            ind = 14;
            break;
          case 'N':
            ind = 15;
            break;
          default:
            ind = -1;
        }
        array[i] = ind;
      }
      return array;
    }

    /**
     * Row i holds the codes of in[i]; every string must be at least as long as in[0], and only
     * that many columns are kept.
     */
    public int[][] toInd(String[] in) {
      int array[][] = new int[in.length][in[0].length()];
      for (int i = 0; i < in.length; i++) {
        for (int j = 0; j < in[0].length(); j++) {
          array[i][j] = toInd(in[i])[j];
        }
      }
      return array;
    }

    /**
     * Overlapping windows of ktLength. Example: an 18-letter string with ktLength 16 gives 3
     * windows starting at 0, 1 and 2; a string of 16 or fewer gives itself alone and sets ktLength
     * to its length.
     */
    public String[] ktuples(String In) {
      int len = In.length() - ktLength + 1;
      if (In.length() < ktLength) {
        len = 1;
      }
      String tuples[] = new String[len];
      if (In.length() <= ktLength) {
        ktLength = In.length();
        tuples[0] = In;
      }
      else {
        for (int i = 0; i < In.length() - ktLength + 1; i++) {
          tuples[i] = In.substring(i, i + ktLength);
        }
      }
      return tuples;
    }

    /**
     * Sums matrix scores where both codes are valid and passes when the total reaches ktLength -
     * mmatch, 14 of 16 with the defaults. The loop ends early once i - score exceeds mmatch - 1.
     * qseq must be at least as long as tseq.
     */
    public boolean align(int tseq[], int qseq[]) {
      int score = 0;
      for (int i = 0; i < tseq.length; i++) {
        if (tseq[i] > -1 && qseq[i] > -1) {
          score += (matrix[tseq[i]][qseq[i]]);
        }
        if (i - score > mmatch - 1) {
          i = tseq.length;
        }
      }
      return (ktLength - score < mmatch + 1);
    }

    /**
     * Tries each k-tuple of query against tseq and returns true at the first that aligns; a query
     * shorter than tseq is rejected at once.
     */
    public boolean align(String query, int tseq[]) {
      boolean result = false;
// length of query has to be larger or equal
      if (query.length() < tseq.length) {
        return result;
      }
// make list
      String ar[] = ktuples(query); //ktuple sequences

      for (int i = 0; i < ar.length; i++) {
        result = align(toInd(ar[i]), tseq);
        if (result) {
          return result;
        }
      }
      return result;
    }

    /**
     * Reverse complement by IUPAC complements, with gaps and spaces kept at mirrored places; input
     * is uppercased first, and any other character makes the result null. Example: ACGTN gives
     * NACGT and AAG gives CTT.
     */
    public String RC(String query) {
      boolean error = false;

      HashMap map = new HashMap();
      map.put("A", "T");
      map.put("C", "G");
      map.put("G", "C");
      map.put("T", "A");
      map.put("U", "A");
      map.put("M", "K");
      map.put("R", "Y");
      map.put("W", "W");
      map.put("S", "S");
      map.put("Y", "R");
      map.put("K", "M");
      map.put("V", "B");
      map.put("H", "D");
      map.put("D", "H");
      map.put("B", "V");
      map.put("N", "N");

      /**
       * Allow alignment gaps
       */
      map.put("-", "-");

      query = query.toUpperCase();
      char test[] = query.toCharArray();

      char chartest[] = new char[query.length()];
      char chartest2[] = new char[1];

      for (int i = 0; i < query.length(); i++) {
        chartest2[0] = test[i];
        if ( (new String(chartest2)).equals(" ")) {
          chartest[query.length() - 1 - i] = ' ';
        }
        else {
          if (map.containsKey(new String(chartest2))) {
            chartest[query.length() - 1 - i] = map.get(new String(chartest2)).
                toString().toCharArray()[0];
          }
          else {
            error = true;
          }
        }
      }
      if (error) {
        return null;
      }
      return new String(chartest);
    }

    /**
     * Melting temperature by the selected Tm formula
     * @param query String
     * @return int
     */
    public int AT(String query) {
      // Non-letters go first, and an empty remainder keeps -273. The formula follows the GUI
      // choice at the moment of the call.
      String query2 = removeAllNonLetters(query);
      int Tm = -273;
      if (tmFormulaChoice.getSelectedItem().equals("AT2 CG4")) {
        if (query2.length() > 0) {
          Tm = AT1(query2);
        }
      }
      if (tmFormulaChoice.getSelectedItem().equals("Nearest N")) {
        if (query2.length() > 0) {
          Tm = calTM(query2, cationC, primerC);
        }
      }
      return Tm;
    }

    /**
     * Sums a weight per letter: 2 for A, T, U and W, 4 for C, G and S, and about the mean of the
     * bases for other codes; spaces are skipped and any other character makes the total 0.
     * Example: ACGT gives 2 + 4 + 4 + 2 = 12.
     */
    public int AT1(String query) {
      boolean error = false;

      HashMap map = new HashMap();
      map.put("A", new Double(2.0));
      map.put("C", new Double(4.0));
      map.put("G", new Double(4.0));
      map.put("T", new Double(2.0));
      map.put("U", new Double(2.0));
      map.put("M", new Double(3.0));
      map.put("R", new Double(3.0));
      map.put("W", new Double(2.0));
      map.put("S", new Double(4.0));
      map.put("Y", new Double(3.0));
      map.put("K", new Double(3.0));
      map.put("V", new Double(3.3));
      map.put("H", new Double(2.7));
      map.put("D", new Double(2.7));
      map.put("B", new Double(3.3));
      map.put("N", new Double(3.0));

      query = query.toUpperCase();
      char test[] = query.toCharArray();
      double sum = 0.0;

      char chartest[] = new char[1];

      for (int i = 0; i < query.length(); i++) {
        chartest[0] = test[i];
        if ( (new String(chartest)).equals(" ")) {

        }
        else {
          if (map.containsKey(new String(chartest))) {
            sum = sum + new Double(map.get(new String(chartest)).
                                   toString()).doubleValue();
          }
          else {
            error = true;
          }
        }
      }
      if (error) {
        sum = 0.0;
      }
      return (int) sum;
    }
    
    /**
     * delta H and delta S calculation.
     * @param query String
     * @return double
     */
    public double calDeltaH(String query) {
      // Nearest-neighbor enthalpy: the end terms from calInit plus one term per adjacent pair.
      return calDelta(query, "H", calInit(query, "H"));
    }

    public double calDeltaS(String query) {
      return calDelta(query, "S", calInit(query, "S"));
    }

    /**
     * End terms for the last and first letters: each end's matrix row shares a weight over A, C, G
     * and T, and the H or S values are averaged by those shares. Example for H: a last letter
     * whose row is 1 only at A adds 2.3 and a first letter whose row is 1 only at G adds 0.1,
     * giving 2.4. Both ends must map to valid codes.
     */
    public double calInit(String query, String Hs) {
      int[] tempMatrix = new int[4];
      int[] query3 = toInd(query);
      //A, C, G, T
      double[] H = {
          2.3, 0.1, 0.1, 2.3};
      double[] S = {
          4.1, -2.8, -2.8, 4.1};

      double result = 0;
      int temp1 = 0;
      for (int i = 0; i < 4; i++) {
        tempMatrix[i] = matrix[query3[query.length() - 1]][i];
        temp1 += tempMatrix[i];
      }
      for (int i = 0; i < 4; i++) {
        if (Hs.equals("H")) {
          result += tempMatrix[i] * H[i] / temp1;
        }
        if (Hs.equals("S")) {
          result += tempMatrix[i] * S[i] / temp1;
        }
      }
      int temp2 = 0;
      for (int i = 0; i < 4; i++) {
        tempMatrix[i] = matrix[query3[0]][i];
        temp2 += tempMatrix[i];
      }

      for (int i = 0; i < 4; i++) {
        if (Hs.equals("H")) {
          result += tempMatrix[i] * H[i] / temp2;
        }
        if (Hs.equals("S")) {
          result += tempMatrix[i] * S[i] / temp2;
        }
      }
      return result;
    }

    /**
     * Adds 0.368 times the length times ln(concentration); calTM passes the cation concentration
     * here.
     */
    public double calDeltaS(String query, double concentration) {
      return calDeltaS(query) + 0.368 * query.length() * Math.log(concentration);
    }

    /**
     * Tm = 1000 ΔH / (ΔS + 1.987 ln(conc / degeneracy)) - 273.15, rounded, so the primer
     * concentration is divided by the degeneracy before the log.
     */
    public int calTM(String query, double concentration, double conc) {
      int Tm = -273;
      query = removeAllNonLetters(query);
      // A query holding a letter that is not a base code has degeneracy 0 and keeps -273.
      if (query.length() > 0 && degen(query) > 0) {
        Tm = (int)Math.round(1000d*calDeltaH(query)/(calDeltaS(query, concentration)+1.987*Math.log(conc/degen(query))) - 273.15);
      }
      return Tm;
    }

    /**
     * Degeneracy is the product of each position's row sum over A, C, G and T. If N's row sums to
     * 4 and A's to 1, then "NNA" gives 16. Non-letters are stripped first, and an empty query
     * gives 1. A letter that is not a base code adds nothing to its row, so it gives 0.
     */
    public double degen(String query) {
      query = removeAllNonLetters(query);       
      double result = 1;
      if (query.length()> 0) {
        int[] query3 = toInd(query);
        int temp1 = 0;
        for (int i=0; i<query3.length; i++) {
          temp1 = 0;
          for (int j=0; j < 4; j++) {
            if (query3[i] > -1) {
              temp1 += matrix[ query3[i]][j];
            }
          }
          result *= temp1;
        }
      }
      return result;
    }
    

    /**
     * Input primer sequence and compute degenerate choices, divers score, etc.
     * @param query String
     * @return double
     */
    public double degen2(String query) {
      // Like degen, multiplies the row sums of the letters, after a loop that multiplies by 4 for
      // '-' characters.
      double result = 1;
      /**
       * For alignment primer
       */
      for (int i=0; query.indexOf("-", i)   > -1 && i < query.length()-1; i = query.indexOf("-", i+1)) {
        // As diverseScore calls this with one character, i < length - 1 fails at once, so a lone
        // '-' skips this loop, is stripped below and scores 1.
        if (query.indexOf("-", i)  > -1) result *= 4d;
      }
      query = removeAllNonLetters(query);
      if (query.length() > 0) {
        int[] query3 = toInd(query);
        int temp1 = 0;
        for (int i = 0; i < query3.length; i++) {
          temp1 = 0;
          for (int j = 0; j < 4; j++) {
            temp1 += matrix[query3[i]][j];
          }
          result *= temp1;
        }
      }
      return result;
    }

    public double calDelta(String query, String Hs, double init) {
      return calDelta(calDeltai(query, Hs), init);
    }

    /**
     * Adds every pair term to the end terms.
     */
    public double calDelta(double[] delta, double init) {
      double result = init;
      for (int i = 0; i < delta.length; i++) {
        result += delta[i];
      }
      return result;
    }

    /**
     * One term per adjacent pair, so n letters give n - 1 terms and a single letter gives none.
     */
    public double[] calDeltai(String query, String Hs) {
      int[] query3 = toInd(query);
      double[] result = new double[query.length() - 1];
      for (int i = 0; i < query.length() - 1; i++) {
        result[i] = calDeltai(query3[i], query3[i + 1], Hs);
      }
      return result;
    }

    /**
     * Averages the table value over all base pairs the two codes stand for: matrix rows weight
     * ScoreMatrix.nnHMatrix or nnSMatrix and the sum is divided by both row sums. Two plain bases
     * give the table entry itself; if N's row is 1 at all four bases and A's only at A, N then A
     * gives the mean of column A's four entries.
     */
    public double calDeltai(int ind1, int ind2, String Hs) {
      double result = 0;
      int[] temp1 = new int[4];
      int[] temp2 = new int[4];
      int count1 = 0;
      int count2 = 0;
      for (int i = 0; i < 4; i++) {
        temp1[i] = matrix[ind1][i];
        count1 += temp1[i];
        temp2[i] = matrix[ind2][i];
        count2 += temp2[i];
      }
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 4; j++) {
          if (Hs.equals("H")) {
            result += temp1[i] * ScoreMatrix.nnHMatrix[i][j] * temp2[j];
          }
          if (Hs.equals("S")) {
            result += temp1[i] * ScoreMatrix.nnSMatrix[i][j] * temp2[j];
          }
        }
      }
      return result / count1 / count2;
    }

    /**
     * Check primer-primer dimer
     * Input: primer1, primer2 (check if primer1 can pair with itself?)
     * Output: boolean value
     */
    public boolean ppDimer(String p1, String p2) {
      //set up 3'-end pairing
      int W = 0;
      int S = 0;
      boolean result = false;
      // p2 is compared through its reverse complement, so a matching position means the two
      // primers can pair there.
      String p2RC = RC(p2);
      //check on dimer within the last 10 nt
      final int maxDimer = 10;
      //set up minimum length; a partner holding a letter that is not a base code has no reverse
      //complement and is not checked
      if (p1.length() >= maxDimer && p2RC != null && p2RC.length() >= maxDimer) {
        //start with length of 10
        for (int k = 0; k < maxDimer; k++) {
          // For each k, the k letters of p1 starting k from its 3' end are compared with p2RC's
          // first k letters, and only plain bases count as matches. A dimer is reported when
          // matches outnumber the rest and p1's letter at that offset equals p2RC's first letter,
          // or at k 0 when p1's last letter equals it. Example: p1 ending GATC and p2 ending GA
          // give p2RC starting TC, and at k 1 p1's T matches, so the result is true.
          W = 0;
          S = 0;
          /**
           * Logic of following if clause is following:
           * total matching is defined by W, and total mismatching is S.
           * If (matching > mismatching)
           *     criteria_master_matching = true;
           */
          for (int m = 0; m < k; m++) {
            // With len 20 and k 3, this reads p1[16], p1[17] and p1[18] against p2RC[0], p2RC[1]
            // and p2RC[2].
            char p1m = p1.charAt(p1.length() + m - 1 - k);
            if ( (p1m == 'A' || p1m == 'C' || p1m == 'G' || p1m == 'T') && p1m == p2RC.charAt(m)) {
              W++; //match
            } else {
              S++; //mismatch or ambiguous base
            }
          }
          if (W > S && p1.charAt(p1.length() - 1 - k) == p2RC.charAt(0)) {
            result = true;
          }
          if (k == 0) {
            if (p1.charAt(p1.length() - 1) == p2RC.charAt(0)) {
              result = true;
            }
          }
        }
      }

      return result;
    }

    /**
     * Exclude possible primer-primers in the pool
     * Input: pool, primer1
     * Output: pool
     */
    public LinkedList ppDimer(LinkedList pool, String pair) {
      // Walks from the end so removals do not shift entries still to be checked; remove drops the
      // first entry equal to the primer.
      for (int i = pool.size() - 1; i > -1; i--) {
        String p1 = pool.get(i).toString();
        if (ppDimer(p1, pair)) {
          pool.remove(p1);
        }
      }

      return pool;
    }

    /**
     * Tests p1's 8-letter windows ending 0, 1 and 2 letters before its 3' end against each
     * background k-mer whose level is at or below the chosen one: High 3, Medium 2, Low 1, other
     * text 0. Example: a 20-letter primer is checked at letters 12-19, 11-18 and 10-17. p1 needs
     * at least 10 letters and data must be loaded.
     */
    public boolean matchBg(String p1, String Bspecificity) {
      boolean result = false;
      String bgString = null;
      int levelComp = 0;
      if (Bspecificity.equals("High")) {
        levelComp = 3;
      }
      if (Bspecificity.equals("Medium")) {
        levelComp = 2;
      }
      if (Bspecificity.equals("Low")) {
        levelComp = 1;
      }

      // data is read in pairs, so an odd trailing entry is ignored.
      for (int i = 0; i < data.length - 1; i += 2) {
        bgString = data[i];
        if (new Double(data[i + 1]).doubleValue() <= levelComp) {
          for (int j = 0; j < 3; j++) {
            //3 nt offset
            if (p1.substring(p1.length() - dataStringL - j, p1.length() - j).
                equals(bgString)) {
              result = true;
            }
          }
        }
      }
      return result;
    }

    /**
     * Drops a primer when it or its reverse complement matches the background.
     */
    public LinkedList checkBg(LinkedList pool, String Bspecificity) {
      String p1 = null;
      for (int i = pool.size() - 1; i > -1; i--) {
        p1 = pool.get(i).toString();
        if (matchBg(p1, Bspecificity)) {
          pool.remove(p1);
        }
        else {
          if (matchBg(RC(p1), Bspecificity)) {
            pool.remove(p1);
          }
        }
      }
      return pool;
    }
    
    /**
     * Remove primers above the maximum degeneracy
     * @param pool
     * @return 
     */
    public LinkedList checkDegen(LinkedList pool) {
      String p1 = null;
      for (int i = pool.size() - 1; i > -1; i--) {
        p1 = pool.get(i).toString();
        // Uses degen, so a primer holding a letter with no code has degeneracy 0 and is kept.
        if (degen(p1) > maxDegeneracy) {
          pool.remove(p1);
        }
      }
      return pool;
    }

    /**
     * pool alternates forward and reverse primers, so its size must be even. Pairs scoring below
     * 0.001 are removed, and the rest are returned as a new list ordered by diversity score,
     * highest first.
     */
    public LinkedList checkDiverse(LinkedList pool, String template) {
      String temp, tempb;
      //remove invalid products
      for (int i = pool.size() - 1; i > -1; i--) {
        tempb = pool.get(i).toString();
        i--;
        temp = pool.get(i).toString();
        double newResult = diverseScore(temp, tempb, template);
        if (newResult < 0.001d) {
          pool.remove(i + 1);
          pool.remove(i);
        }
      }
      double[] score = new double[pool.size() / 2];
      int[] indexPool = new int[score.length];
      for (int i = pool.size() - 1; i > -1; i--) {
        tempb = pool.get(i).toString();
        i--;
        temp = pool.get(i).toString();
        score[i / 2] = diverseScore(temp, tempb, template);
        indexPool[i / 2] = i / 2;
      }
      double tempScore = 0d;
      int tempIndex = 0;
      //sort pairs by score, highest first
      for (int j = 0; j < score.length; j++) {
        // Exchange sort that carries pair indexes along. Example: scores 0.2, 0.5 and 0.1 become
        // 0.5, 0.2 and 0.1 with index order 1, 0, 2.
        for (int k = j; k < score.length; k++) {
          if (score[j] < score[k]) {
            tempScore = score[j];
            score[j] = score[k];
            score[k] = tempScore;
            tempIndex = indexPool[j];
            indexPool[j] = indexPool[k];
            indexPool[k] = tempIndex;
          }
        }
      }

      LinkedList newList = new LinkedList();
      for (int i = 0; i < indexPool.length; i++) {
        // Pair i's forward primer sits at 2i and its reverse at 2i + 1 in the filtered pool.
        temp = pool.get(2 * indexPool[i]).toString();
        tempb = pool.get(2 * indexPool[i] + 1).toString();
        newList.add(temp);
        newList.add(tempb);
      }

      return newList;
    }

    /**
     *
     * @param primer1 String
     * @param primer2 String
     * @param template String
     */
    public double  diverseScore(String primer1, String primer2, String template) {
      // Scores the amplicon from primer1's first occurrence to the end of primer2's
      // reverse-complement site, and stays 0 unless primer1 ends before that site starts. Example:
      // a 20-letter primer1 at 10 and the site at 70 with a 20-letter primer2 score template
      // letters 10 to 89.
      double diverseScore = 0d;
      if (template.indexOf(primer1, 0) + primer1.length() < template.indexOf(RC(primer2), 0)) {
          diverseScore = diverseScore(template.substring(template.indexOf(primer1, 0),
                                                    template.indexOf(RC(primer2), 0) + primer2.length()));
      }
      return diverseScore;
    }

   
    /**
     * Input 5'->3' string
     * @param primerSequence String
     * @return double
     */
    public double diverseScore(String primerSequence) {
      // Mean of degen2 over the letters, reduced by the factor 1 - sqrt(1/length) and floored at
      // 0. Example: values averaging 2 over 25 letters give 2 - 2 x 0.2 = 1.6; a one-letter span
      // always gives 0.
      double score = 0;
      for (int i=0; i<primerSequence.length(); i++) {
        score += degen2(primerSequence.substring(i, i+1));
      }
      double newScore = score/primerSequence.length();
      newScore = newScore - newScore*Math.sqrt(1d/primerSequence.length());
      if (newScore < 0) newScore = 0;
      return newScore;
    }    

    /**
     * Each code counts by its share of G or C: G, C and S 1, two-base codes with one of them 0.5,
     * V and B 0.67, H and D 0.33, N 0.5, and A, T and the rest 0. The percent is truncated: GCAT
     * gives 50 and GCAS 75, and an empty string gives a NaN that casts to 0.
     */
    public int percentGC(String query) {
      HashMap map = new HashMap();
      map.put("G", new Double(1.0));
      map.put("C", new Double(1.0));
      map.put("M", new Double(0.5));
      map.put("R", new Double(0.5));
      map.put("S", new Double(1.0));
      map.put("Y", new Double(0.5));
      map.put("K", new Double(0.5));
      map.put("V", new Double(0.67));
      map.put("H", new Double(0.33));
      map.put("D", new Double(0.33));
      map.put("B", new Double(0.67));
      map.put("N", new Double(0.5));

      char test[] = query.toCharArray();
      double sum = 0.0;
      char chartest[] = new char[1];
      for (int i = 0; i < query.length(); i++) {
        chartest[0] = test[i];
        if (map.containsKey(new String(chartest))) {
          sum = sum + new Double(map.get(new String(chartest)).
                                 toString()).doubleValue();
        }
      }
      return (int) (sum * 100.0 / query.length());
    }

    /**
     * Passes when the matrix scores of the last end.length() letters against end's letters sum to
     * end's length; "any" passes everything and a query shorter than end fails.
     */
    public boolean endsWith(String query, String end) {
      if (end.equals("any") || end == null) {
        return true;
      }
      if (query.length() < end.length() && end.length() > 0) {
        return false;
      }
      String query2 = query.substring(query.length() - end.length(), query.length());
      int corre2 = 0;
// converted to index by toInd;
      int[] query2num = toInd(query2);
      int[] end2num = toInd(end);
      for (int i = 0; i < query2num.length; i++) {
        if (query2num[i] > -1 && end2num[i] > -1) {
          corre2 += matrix[query2num[i]][end2num[i]];
        }
      }
      return (corre2 == end.length());
    }

    /**
     * Tries substrings starting at each position from st up to en, of lengths j + 1 over the
     * Tm-narrowed range, ending before en, and skips gapped ones. Each must have a Tm strictly
     * within 2 of tm when et is set, a %GC strictly within 5 of cl when ec is set and the chosen
     * 3' end when enend is set.
     */
    public LinkedList findSinglePrimers(String query, boolean checkdimer, int en, int st, int cl, boolean ec, int tm,
                                             boolean et, String end, boolean enend
    ) {
      LinkedList primers = new LinkedList();
      String subQuery = null;
      int predicted = 0;
      /**
       * length of primers
       */
      int tempMinLength = minLength;
      int tempMaxLength = maxLength;
      // Example: tm 50 keeps the minimum at 12 and lowers the maximum to 25, so candidates are 13
      // to 25 letters; tm 80 gives 21 to 40.
      if (tempMinLength < tm / 4) {
        tempMinLength = tm / 4;
      }
      if (tempMaxLength > tm / 2) {
        tempMaxLength = tm / 2;
      }
      for (int i = st; i < en; i++) {
        for (int j = tempMinLength; j < tempMaxLength; j++) {
          // Keeps the candidate's end strictly before en.
          if (i + j + 1 < en) {
            subQuery = query.substring(i, i + j + 1);
            if (subQuery.indexOf("-", 0) < 0) {
              if (et) {
                predicted = AT(subQuery);
                //check melting Tm within 2 degree
              }
              // Example: tm 50 accepts a predicted 49, 50 or 51.
              if (!et || (predicted > tm - 2 && predicted < tm + 2)) {
                if (ec) {
                  //check %GC within 5
                  predicted = percentGC(subQuery);
                }
                if ( (!ec || (predicted > cl - 5 && predicted < cl + 5)) &&
                    (!enend || endsWith(subQuery, end))) {
                  // With dimer checking on, a candidate is kept only if it does not pair with
                  // itself; with it off, the first maxNumInList candidates are kept outright and
                  // later ones still must pass the self-dimer test.
                  if ( (!checkdimer  && primers.size() < maxNumInList) || !ppDimer(subQuery, subQuery)  ) {
                    primers.add(subQuery);
                  }
                }
              }
            }
          }
        }
      }
      // In degenerate mode candidates above maxDegeneracy are dropped.
      if (degmode) primers = checkDegen(primers);
      return primers;
    }
    // table is LinkedList to string
    public String printList(LinkedList table, String query, String dir) {
      // Forward rows show the primer's first index in the target; reverse rows show where its
      // reverse complement ends, so a 20-letter site found at 70 reports 90. Protein rows divide
      // positions by 3: a forward primer at 6 of 15 letters shows residues 2 to 6 of referSeq.
      String result = "Direction\t5'-Pos\tTm\tDeg\tPrimer Sequence (5'->3')";
      String temp = "";
      int len = table.size();
      if (len == 0) {
        result = "No " + dir + " primers found.";
      }
      else {
        for (int i = 0; i < table.size(); i++) {
          temp = table.get(i).toString();
          if (dir.equals("Reverse")) {
            result = result + "\n" + dir + "\t" +
                (query.indexOf(RC(temp), 0) + temp.length())
                + "\t" + AT(temp) + "\t" + degen(temp)
                + "\t" + temp;
            if (degmode && (diverseChoice.getSelectedItem().equals(degChoice[0]) || diverseChoice.getSelectedItem().equals(degChoice[1]))) {
              result = result + "\nProtein Sequence\t\t\t"+referSeq.substring(query.indexOf(RC(temp), 0)/3, (query.indexOf(RC(temp), 0) + temp.length() - 1)/3+1);
            }
          }
          else {
            result = result + "\n" + dir + " \t" +
                (query.indexOf(temp, 0)) + "\t"
                + AT(temp) + "\t" + degen(temp)
                + "\t" + temp;
            if (degmode  && (diverseChoice.getSelectedItem().equals(degChoice[0]) || diverseChoice.getSelectedItem().equals(degChoice[1]))) {
              result = result + "\nProtein Sequence\t\t\t"+referSeq.substring(query.indexOf(temp, 0)/3, (query.indexOf(temp, 0) + temp.length() - 1)/3+1);
            }
          }
        }
      }
      result = result + "\n\n";
      return result;
    }
    /**
     * @param table LinkedList
     * @param query String
     * @param dir String
     * @param header String
     * @return String
     */
    public String printList(LinkedList table, String query, String dir, String header) {
      String newResult = "";
      String temp = "";
      // A non-blank header becomes a '>' line above the table; otherwise a blank line separates
      // it.
      if (header.trim().length() > 0) {
         temp = ">"+header+"\n"+printList(table, query, dir);
         newResult += temp;
      } else {
         temp = "\n"+printList(table, query, dir);
         newResult += temp;
      }
      
      return newResult;
    }

    public String printPairList(LinkedList table, String query) {
      // table alternates forward and reverse primers, read two at a time. Product length runs from
      // the forward primer's start to the end of the reverse site: forward at 10 and a 20-letter
      // site at 70 give 80.
      String result = "Direction\t5'-Pos\tTm\tDeg\tPrimer Sequence (5'->3')\tProduct Length";
      String temp1 = "";
      String temp2 = "";
      int len = table.size();
      if (len == 0) {
        result = "No paired primers found.\n";
      }
      else {
        for (int i = 0; i < table.size(); i++) {
          temp1 = table.get(i).toString();
          temp2 = table.get(++i).toString();
          result += "\nForward \t" + (query.indexOf(temp1, 0)) + "\t"
              + AT(temp1)
              +"\t"+degen(temp1)+"\t"+temp1+"\t"+(query.indexOf(RC(temp2), 0) + temp2.length() -
                                         query.indexOf(temp1, 0))+"";
          if (degmode && (diverseChoice.getSelectedItem().equals(degChoice[0]) || diverseChoice.getSelectedItem().equals(degChoice[1]))) {
            result = result + "\nProtein Sequence\t\t\t"+referSeq.substring(query.indexOf(temp1, 0)/3, (query.indexOf(temp1, 0) + temp1.length() - 1)/3+1);
          }
          result +="\nReverse\t"+(query.indexOf(RC(temp2), 0) + temp2.length()) +
                   "\t" +AT(temp2) +"\t"+
                   degen(temp2)+
                   "\t"+ temp2 + "\t ";
          if (degmode && (diverseChoice.getSelectedItem().equals(degChoice[2]) || diverseChoice.getSelectedItem().equals(degChoice[1]))) {
            // The score is cut to two decimals by truncation, so 1.357 shows as 1.35.
            result = result + "Diversity score: "+(new Double(diverseScore(temp1, temp2, query)*100d).intValue()/100d);
          }
          if (degmode && (diverseChoice.getSelectedItem().equals(degChoice[0]) || diverseChoice.getSelectedItem().equals(degChoice[1]))) {
            result = result + "\nProtein Sequence\t\t\t"+referSeq.substring(query.indexOf(RC(temp2), 0)/3, (query.indexOf(RC(temp2), 0) + temp2.length() - 1)/3+1);
          }
          result += "\n";
        }
      }
      result += "\n";
      return result;
    }

    /**
     * @param table LinkedList
     * @param query String
     * @return String
     */
    public String printPairList(LinkedList table, String query, String header) {
        String newResult = "";
      String temp = "";
      if (header.trim().length() > 0) {
         temp = ">"+header+"\n"+printPairList(table, query);
         newResult += temp;
      } else {
         temp = "\n"+printPairList(table, query);
         newResult += temp;
      }
      return newResult;
    }
    /**
     * count number of a character in a String
     * @param in String
     * @param token String
     * @return int
     */
    public int count(String in, String token) {
      // Starts at -1 because the final failed search also increments. Each hit cuts the text just
      // after the match, so a header with two tabs gives 2.
      int number = -1;
      int index  = 0;
      while (index>-1) {
        index = in.indexOf(token, 0);
          number++;
          //reduce data
          if (index > -1) in = in.substring(index + 1);
      }
      return number;
    }

    /**
     * Processes every record in one pass; cons collects text across records and is published after
     * each one, so the result area grows as records finish.
     */
    public void run() {
      while (shouldRun) {
        String cons = "";
        for (int k = 0; k < multi_inputs.length; k++) {
          // Each record starts with empty candidate and pair lists.
          list1 = new LinkedList();
          list2 = new LinkedList();
            //list3 = Pair List
          list3 = new LinkedList();
          query = multi_inputs[k].toUpperCase();
          //set info for multiple records
          String info = infos[k];
          // Blank records are skipped by advancing k.
          while (query.trim().length() == 0) {
            k++;
            if (k >= multi_inputs.length) {
              break;
            } else {
              query = multi_inputs[k].toUpperCase();
              info = infos[k];
            }
          }
          // q2 is the strand reverse primers come from; it is null when the target holds a
          // character RC cannot complement.
          String q2 = RC(query);
          String position2[] = getTextFields();
          String positionTF           = position2[0];
          String positionTR           = position2[1];
          /**
           * If info with two numbers (positions) that overwrite the default positions
           */
          if (count(info, "\t") == 2) {
            // A header of a name, a tab, a forward range, a tab and a reverse range replaces both
            // ranges for this record.
            StringTokenizer st3 = new StringTokenizer(info, "\t");
            st3.nextToken();
            positionTF = st3.nextToken();
            positionTR = st3.nextToken();
          }
          /**
           * If info with one numbers overwrite one default position specified in textbox
           */
          if (count(info, "\t") == 1) {
            // With one number, it replaces the range of whichever single direction is selected;
            // with both or neither selected it is ignored.
            StringTokenizer st3 = new StringTokenizer(info, "\t");
            st3.nextToken();
            //overwrite forward
            if (getCheckBoxStates()[0] && !getCheckBoxStates()[1])  positionTF = st3.nextToken();
            //overwrite reverse
            if (!getCheckBoxStates()[0] && getCheckBoxStates()[1])  positionTR = st3.nextToken();
          }
          int p1st            = 0;
          int p1ed            = 0;
          String forwardRange  = positionTF.trim();
          int index         = forwardRange.indexOf("-", 0);
          // "-e" means 0 to e, "a-b" means a to b, and text without a dash means the whole target.
          // Numbers are parsed as doubles and truncated, so "10.7-50" starts at 10.
          if (index == 0 && forwardRange.length() > 1) {
            p1st = 0;
            p1ed = new Double(forwardRange.substring(index + 1, forwardRange.length())).intValue();
          }
          else {
            if (index > 0) {
              p1st = new Double(forwardRange.substring(0, index)).intValue();
              p1ed = new Double(forwardRange.substring(index + 1, forwardRange.length())).intValue();
            }
            else {
              p1st = 0;
              p1ed = query.length();
            }
          }
          // Example: "100-20" becomes 20 to 100; an end past the target is cut to its length and a
          // start past it falls back to 0.
          if (p1st > p1ed) {
            int swap = p1st;
            p1st = p1ed;
            p1ed = swap;
          }
          if (p1ed < 0 || p1ed > query.length()) {
            p1ed = query.length();
          }
          if (p1st > query.length()) {
            p1st = 0;
          }
          int p2st            = 0;
          int p2ed            = 0;
          String reverseRange  = positionTR.trim();
          int index2        = reverseRange.indexOf("-", 0);
          // Example for a 500-letter target: "-100-0" parses to 100 and 0, swapped below to 0 to
          // 100 on the reverse complement; "400-500" gives 500 - 400 = 100 and 500 - 500 = 0, the
          // same window.
          if (index2 == 0 && reverseRange.length() > 1) {
            reverseRange = reverseRange.substring(1);
            index2 = reverseRange.indexOf("-", 0);
            if (index2 > 0) {
              p2st = new Double(reverseRange.substring(0, index2)).intValue();
              p2ed = new Double(reverseRange.substring(index2 + 1, reverseRange.length())).intValue();
            }
            else {
              // With no second number the window is the last 100 positions of the reverse
              // complement, or all of it when shorter.
              p2st = Math.max(0, query.length() - 100);
              p2ed = query.length();
            }
          }
          else {
            if (index2 > 0) {
              p2ed = query.length() - new Double(reverseRange.substring(0, index2)).intValue();
              p2st = query.length() - new Double(reverseRange.substring(index2 + 1, reverseRange.length())).intValue();
            }
            else {
              p2st = Math.max(0, query.length() - 100);
              p2ed = query.length();
            }
          }
          //get begin and end
          if (p2st > p2ed) {
            int swap = p2ed;
            p2ed = p2st;
            p2st = swap;
          }
          if (p2ed < 0 || p2ed > query.length()) {
            p2ed = query.length();
          }
          if (p2st > query.length()) {
            p2st = 0;
          }
          /**
           * primer design for random degenerate locations
           */
          if (degmode && forwardRange.length()     < 1)   {
            // Blank fields, written by the degenerate listener, mean the whole sequence in
            // degenerate mode.
            p1st = 0;
            p1ed = query.length();
          }
          if (degmode && reverseRange.length()  < 1)   {
            // Without this, a blank reverse field would fall back to the last 100 positions.
            p2st = 0;
            p2ed = query.length();
          }
          
          
          // The resolved numeric ranges are written back, so the next run parses numbers, not the
          // typed text. The reverse range goes back as target positions ("a-b"), which parse to
          // the same window again.
          setTextFields((new StringBuffer().append(p1st).append("-").append(
              p1ed)).
                        toString(), (new StringBuffer().append(query.length() - p2ed).append(
              "-").append(query.length() - p2st)).
                        toString());
          //get melting tm
          int primerTM = (int) (new Double(getTextFields()[2])).doubleValue();
          //get GC percent
          int primerGC = 0;
          //default value
          if (! (getCombo()[0].equals("any"))) {
            // The text is parsed only when it is not "any", which is not a number.
            primerGC = (int) (new Double(getCombo()[0])).doubleValue();
          }
          //get ending
          String primerE = getCombo()[1];
          boolean checkDimer = getCheckBoxStates()[3];
          //check gc
          boolean enGC = true;
          //there is actually no threshold in GC
          if (getCombo()[0].equals("any")) {
            //no consideration
            enGC = false;
          }
          // Always true, so the Tm window always applies.
          boolean enTM = getCheckBoxStates()[2];
          boolean enEN = true;
          if (primerE.equals("any")) {
            //no consideration
            enEN = false;
          }
          String primerEND = primerE.toUpperCase();
          // "S G/C" is the menu's spelling for the code S, which endsWith compares through matrix.
          if (primerEND.equals("S G/C")) {
            primerEND = "S";
          }
          //get p2Check string
          boolean pp2Check = true;
          String p2Seq = getTextFields()[3]; //primer2 sequence
          // The placeholder or an empty field means no partner primer to screen against.
          if ( (p2Seq == null ||
                p2Seq.equals("sequence here") ||
                p2Seq.equals(""))) {
            pp2Check = false;
          }
          else {
            p2Seq = p2Seq.toUpperCase();
          }
          if (!checkDimer) {
            pp2Check = false;
          }
          bgSpecificity = specificityChoice.getSelectedItem();
//Checking transcriptome
          if (backgroundCheckbox.getState()) {
            species = transcriptomeChoice.getSelectedItem();
            bgSpecificity = specificityChoice.getSelectedItem();
            BgData bgdata = null;
            try {
              // BgData gets the species name in lowercase; its data array then feeds matchBg.
              bgdata = new BgData(species.toLowerCase());
            }
            catch (IOException ioe) {
              // No search goes on without the background data that was asked for.
              setResult("Background data could not be read: " + ioe.getMessage());
              stop();
              return;
            }
            data = bgdata.getData();
          }

          // With neither direction selected, the search reports only whether the partner text
          // forms a dimer with itself; the third condition is always true.
          if (! (getCheckBoxStates()[0]) && !
              (getCheckBoxStates()[1]) && (getCheckBoxStates()[2])) {
            String newCons1 = getTextFields()[3].toUpperCase();
            cons = (new StringBuffer().append(cons).append(newCons1).append(
                " forms dimer: ").
                    append(ppDimer(newCons1, newCons1))).toString();
            setResult(cons);
          }
          else {
            if (getCheckBoxStates()[0] && !
                (getCheckBoxStates()[1])) { //only forward primer
              // Forward candidates come from the target between p1st and p1ed.
              list1 = findSinglePrimers(query, checkDimer, p1ed, p1st,
                                        primerGC, enGC,
                                        primerTM, enTM, primerEND, enEN);
              //check dimer with the second primer
              if (pp2Check) {
                list1 = ppDimer(list1, p2Seq);
              }
              //avoid bg against background
              if (backgroundCheckbox.getState()) {
                list1 = checkBg(list1, bgSpecificity);
              }
              String tempResult1 = printList(list1, query, "Forward",info);
              cons = (new StringBuffer().append(cons).append(tempResult1)).
                  toString();
            }
            else {
              if (q2 == null) {
                // RC gives no reverse complement for a target holding a letter that is not a base
                // code, so there is no strand to search for reverse primers.
                cons = cons + "No reverse primers searched: the target holds letters that are not"
                    + " base codes.\n";
              }
              else if (getCheckBoxStates()[1] && !
                  (getCheckBoxStates()[0])) {
                // Reverse candidates are substrings of q2 between p2st and p2ed, so they read 5'
                // to 3' on the opposite strand.
                list2 = findSinglePrimers(q2, checkDimer, p2ed,
                                          p2st, primerGC, enGC,
                                          primerTM, enTM, primerEND, enEN);
                if (pp2Check) {
                  list2 = ppDimer(list2, p2Seq);
                }
                //avoid bg against background
                if (backgroundCheckbox.getState()) {
                  list2 = checkBg(list2, bgSpecificity);
                }

                String tempResult2 = printList(list2, query, "Reverse",info);
                cons = (new StringBuffer().append(cons).append(tempResult2)).
                    toString();
              }
              else {
                if (getCheckBoxStates()[0] && getCheckBoxStates()[1]) {
                  list1 = findSinglePrimers(query, checkDimer, p1ed, p1st,
                                            primerGC, enGC,
                                            primerTM, enTM, primerEND, enEN);
                  list2 = findSinglePrimers(q2, checkDimer, p2ed,
                                            p2st, primerGC, enGC,
                                            primerTM, enTM, primerEND, enEN);
                  // In the pair case the partner field is not used; each forward and reverse
                  // primer is tested against the other instead.
                  if (backgroundCheckbox.getState()) {
                    list1 = checkBg(list1, bgSpecificity);
                  }
                  if (backgroundCheckbox.getState()) {
                    list2 = checkBg(list2, bgSpecificity);
                  }
                  String tempResult1 = "";
                  String tempResult2 = "";
                  for (int i = 0; i < list1.size(); i++) {
                    for (int j = 0; j < list2.size(); j++) {

                      // Pairs are formed only when dimer checking is on; otherwise list3 stays
                      // empty and both lists are printed separately below.
                      if (checkDimer) {
                        //primer1
                        tempResult1 = list1.get(i).toString();
                        //primer2
                        tempResult2 = list2.get(j).toString();
                        // Both primers must be longer than minLength, so 13 letters or more, and
                        // must not form a dimer with each other.
                        if (!ppDimer(tempResult1, tempResult2) &&
                            tempResult1.length() > minLength &&
                            tempResult2.length() > minLength) {
                          list3.add(tempResult1);
                          list3.add(tempResult2);
                        }

                        // Once list3 holds 6 or more entries, that is 3 pairs, long lists are
                        // sampled: with 200 reverse candidates j jumps 20 extra per step, testing
                        // about every 21st.
                        if (list2.size() > 10 && list3.size() > maxNumInList/4) {
                          //skip ahead once enough pairs are found
                          j += list2.size() / 10;
                        }
                      }
                    }

                    // The same sampling on the forward list: with 200 forward candidates i jumps
                    // 20 extra per step.
                    if (list1.size() > 10 && list3.size() > maxNumInList/4) {
                      //skip ahead once enough pairs are found
                      i += list1.size() / 10;
                    }
                  }

                  // Orders pairs by diversity score and drops those below 0.001, which includes
                  // pairs whose reverse site starts before the forward primer ends.
                  list3 = checkDiverse(list3, query);
                  if (checkDimer) {
                    String tempResult = printPairList(list3, query, info);
                    cons = (new StringBuffer().append(cons).append(tempResult)).
                        toString();
                  }
                  else {
                    tempResult1 = printList(list1, query, "Forward",info);
                    cons = (new StringBuffer().append(cons).append(tempResult1)).
                        toString();
                    String tempResult2a =
                        "\n----------------------------------------------\n";
                    cons = (new StringBuffer().append(cons).append(tempResult2a)).
                        toString();
                    tempResult2 = printList(list2,query, "Reverse",info);
                    cons = (new StringBuffer().append(cons).append(tempResult2)).
                        toString();
                  }

                }
              }
            }
          }
          // A search that a later Go replaced leaves the results of the new one in place.
          if (dpClass == this) {
            setResult(cons);
          }
          // This stops this search object, not one that a later Go started, so the while loop ends
          // after this pass, once the for loop has finished every record.
          stop();
        }
      }
    }

  }

  /**
   * Runs the applet as an application: no browser calls init, so it is called by hand before the
   * frame is sized and centered 25 pixels above the screen's middle. Closing the window disposes
   * the frame.
   */
  public static void main(String[] args) {
    final PrimoDiv pdiv = new PrimoDiv();
    Frame f = new Frame();
    f.addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent we) {
            f.dispose();
          }
        });
    f.setTitle("Primo Diverse 3.4");
    f.add(pdiv, BorderLayout.CENTER);
    pdiv.init();
    f.setSize(appletW, appletH);
    //show up
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension scrnsize = toolkit.getScreenSize();
    f.setLocation( (scrnsize.width - f.getSize().width) / 2,
                  (scrnsize.height - f.getSize().height) / 2 - 25);
    f.setVisible(true);
    //Icon here
    f.setIconImage(Toolkit.getDefaultToolkit().getImage("icon.gif"));
  }

}
