/** 
 * Provides codon table and degeneracy table.
 */
public class CodonTable {
	
    /** codon table: nucleotides */	
    public static String[] nucleotides = {"T","C","A","G"};
	
    /** codon table: codon code*/
    public static String[][] codes = {	{"F","S","Y","C"},{"F","S","Y","C"},{"L","S","*","*"},{"L", "S","*","W"},
					{"L", "P", "H", "R"},{"L", "P", "H", "R"},{"L", "P", "Q", "R"},{"L", "P", "Q", "R"},
					{"I", "T", "N", "S"},{"I", "T", "N", "S"},{"I", "T", "K", "R"},{"M", "T", "K", "R"},
					{"V", "A", "D", "G"},{"V", "A", "D", "G"},{"V", "A", "E", "G"},{"V", "A", "E", "G"} };	
    
    /** 
     * degeneracy table: amino acid and its degenerate codon
     */                
    public static String[][] degCodes = {	{"A", "GCN"},{"C", "TGY"},{"D", "GAY"},{"E","GAR"},
				    {"F", "TTY"},{"G","GGN"},{"H","CAY"},{"I","ATH"},
				    {"K", "AAR"}, {"L", "YTN"},{"M", "ATG"},{"N", "AAY"},
				    {"P", "CCN"},{"Q", "CAR"},{"R", "MGN"},{"S", "WSN"},
				    {"T", "ACN"},{"V", "GTN"},{"W", "TGG"},{"Y", "TAY"},
				    {"*", "TRR"},{"-","---"} };
}
