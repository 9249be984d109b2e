/*
 * Unit tests of the checks the primer searches use: reverse complement, melting temperature under
 * two formulas, degeneracy, 3' end rules, primer dimers and the merging of aligned bases into
 * ambiguity codes. Each test gets a freshly initialised form and its inner search object, and the
 * Tm formula is switched by selecting an item of the form's private choice.
 */
import static org.junit.Assert.*;

import java.awt.Choice;
import java.lang.reflect.Field;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the searches rest on, through the search object of a started form.
 */
public class DesignPTest {
  PrimoDiv div;
  PrimoDiv.DesignP dp;

  @Before
  public void start() {
    div = new PrimoDiv();
    div.init();
    // DesignP is an inner class, so it is created through the form; both init calls run before any
    // method under test is called.
    dp = div.new DesignP();
    dp.init();
  }

  void formula(String name) throws Exception {
    Field f = PrimoDiv.class.getDeclaredField("tmFormulaChoice");
    f.setAccessible(true);
    ((Choice) f.get(div)).select(name);
  }

  @Test
  public void reverseComplement() {
    assertEquals("KCGT", dp.RC("ACGM"));
    assertEquals("NVHDBMRSWYKAACGT", dp.RC("acgtumrwsykvhdbn"));
    assertEquals("-C GT", dp.RC("AC G-"));
    assertNull(dp.RC("ACGX"));
  }

  @Test
  public void meltingTemperatureByEachFormula() throws Exception {
    // The default formula counts 2 per A or T and 4 per G or C: this primer has 10 G/C and 6 A/T,
    // so 40 + 12 = 52, and in "A C G T" the spaces add nothing (2 + 4 + 4 + 2 = 12).
    assertEquals(52, dp.AT("GCCTGATACGAGTCGG"));
    assertEquals(12, dp.AT("A C G T"));
    assertEquals(0, dp.AT("ACGTX"));
    assertEquals(-273, dp.AT("12 3"));
    formula("Nearest N");
    assertEquals(51, dp.AT("GCCTGATACGAGTCGG"));
    // a degenerate primer spreads the primer concentration over its species
    assertEquals(49, dp.AT("GCCTGATACGAGTCGN"));
    assertEquals(-273, dp.AT("--"));
    // a letter that is not a base code gives no Tm
    assertEquals(-273, dp.AT("GCCTGATACGAGTCGX"));
  }

  @Test
  public void degeneracyAndThreePrimeEnds() {
    // The expected values are products of how many bases each code covers: NNA is 4 × 4 × 1 = 16,
    // RYSW- is 2 × 2 × 2 × 2 with '-' counting 1, an empty primer gives 1 and an unknown letter 0.
    assertEquals(16d, dp.degen("NNA"), 0);
    assertEquals(1d, dp.degen("ACGTU"), 0);
    assertEquals(16d, dp.degen("RYSW-"), 0);
    assertEquals(1d, dp.degen(""), 0);
    assertEquals(0d, dp.degen("AXG"), 0);
    assertTrue(dp.endsWith("AAG", "S") && dp.endsWith("AAC", "S") && dp.endsWith("ACGC", "SS"));
    assertFalse(dp.endsWith("AAT", "S") || dp.endsWith("AGA", "SS") || dp.endsWith("G", "SS"));
    assertTrue(dp.endsWith("AAT", "any"));
  }

  @Test
  public void primerDimers() {
    // the 3' base pairs with the 5' base
    assertTrue(dp.ppDimer("GATCCGGAATTCGATC", "GATCCGGAATTCGATC"));
    assertFalse(dp.ppDimer("AAAAAAAAAAAAAAAA", "AAAAAAAAAAAAAAAA"));
    // too short to be checked
    assertFalse(dp.ppDimer("GATC", "GATC"));
    LinkedList pool = new LinkedList();
    pool.add("ACGTACGTACGTACGC");
    pool.add("ACGTACGTACGTACGG");
    pool.add("ACGTACGTACGTACGA");
    pool = dp.ppDimer(pool, "TTGCAGGATCCAAGTG");
    assertEquals(2, pool.size());
    assertEquals("ACGTACGTACGTACGG", pool.get(0));
  }

  @Test
  public void addUpGivesAmbiguityCodes() {
    assertEquals("R", div.AddUp(new char[] {'A', 'G'}));
    assertEquals("-", div.AddUp(new char[] {'A', '-'}));
    assertEquals("Y", div.AddUp(new char[] {'Y', 'C'}));
    assertEquals("N", div.AddUp(new char[] {'N', 'A'}));
    // a base in fewer than a tenth of the sequences is left out
    assertEquals("A", div.AddUp(new char[] {'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'C'}));
    assertEquals("RC-", div.AddUp(new String[] {"AC-", "GCA"}));
  }
}
