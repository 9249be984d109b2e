import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains information about the background data
 * read from a file in the pstatdata directory
 */
 
public class BgData {
    private String[] data;
    
    public BgData(){
    }
    
    public BgData(String file_name) throws IOException {
	//import file into string overflow buffer
	Vector buffer = new Vector(10000);
	String FS = System.getProperty("file.separator");
    // Resolved against the working directory; a read error goes to the caller.
    File pstatdir = new File("lib"+FS+"primopro"+FS+"pstatdata");
    File file = new File(pstatdir, file_name);
    
    //read the file into the string buffer, two tokens per line
    FileReader freader = new FileReader(file);
    LineNumberReader lfreader = new LineNumberReader(freader);
    String next_line = null;
    StringTokenizer tokeniser = null;
    while ((next_line = lfreader.readLine())!= null){
	    tokeniser = new StringTokenizer(next_line);
	    // A line with fewer than two tokens, such as a blank one, holds no entry and is skipped.
	    // Extra tokens are dropped.
	    if (tokeniser.countTokens() < 2) {
		continue;
	    }
	    buffer.addElement(tokeniser.nextToken());
	    buffer.addElement(tokeniser.nextToken());
	}
	lfreader.close();
	freader.close();
    
    //convert string into string array 
    data = new String[buffer.size()];
    for(int i=0; i<buffer.size(); i++){
    	// Line k yields data[2k] and data[2k+1].
    	data[i] = (String)buffer.get(i);
    }
    }//end of constructor
    
    /**
     * get the raw background data
     * @return the return data
     */
    public String[] getData(){
	return data;
    }
    
    /**
     * get the background data size
     */
    public int getDataLength(){
	return data.length;
    }
}
