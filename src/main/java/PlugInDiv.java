public class PlugInDiv implements PlugInI {
    public PlugInDiv() {	
    }
	
    public void execute(){
	// PrimoDiv.main receives a one-element array holding this label.
	String[] args = new String[1];
	args[0] = "Primo Diverse";
	PrimoDiv.main(args);
    }
} // end of PlugInDiv class.
