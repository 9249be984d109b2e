/**
 * Provides the IUPAC code table and the nearest-neighbour parameters.
 */
public class ScoreMatrix {

    /** IUPAC codes, in the order of their indexes */
    public static String seq = "ACGTUMRWSYKVHDBN";

    /**
     * score table, lower triangle: 1 where two codes stand for
     * at least one common base (U counts as T), else 0
     */
    public static int[][] matrix = {
	{1},
	{0, 1},
	{0, 0, 1},
	{0, 0, 0, 1},
	{0, 0, 0, 1, 1},
	{1, 1, 0, 0, 0, 1},
	{1, 0, 1, 0, 0, 1, 1},
	{1, 0, 0, 1, 1, 1, 1, 1},
	{0, 1, 1, 0, 0, 1, 1, 0, 1},
	{0, 1, 0, 1, 1, 1, 0, 1, 1, 1},
	{0, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1},
	{1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1},
	{1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
	{1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
	{0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
	{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1} };

    /**
     * nearest-neighbour dH (kcal/mol) of a 5'->3' dinucleotide,
     * [first base][second base], order A C G T (SantaLucia 1998)
     */
    public static double[][] nnHMatrix = {
	{-7.9, -8.4, -7.8, -7.2},
	{-8.5, -8.0, -10.6, -7.8},
	{-8.2, -9.8, -8.0, -8.4},
	{-7.2, -8.2, -8.5, -7.9} };

    /**
     * nearest-neighbour dS (cal/K/mol), in the same order
     */
    public static double[][] nnSMatrix = {
	{-22.2, -22.4, -21.0, -20.4},
	{-22.7, -19.9, -27.2, -21.0},
	{-22.2, -24.4, -19.9, -22.4},
	{-21.3, -22.2, -22.7, -22.2} };
}
