import java.util.regex.Pattern;

public class GradientsSlicesRemove{

    Pattern p = Pattern.compile("(\\d*)(:)(\\d*)");

    public void remove(String toparse){
	// The pattern's matches act as separators, so ss holds the text between them, not the captured
	// numbers.
	String[] ss = p.split(toparse.trim());
	if(ss.length != 4){
	    System.out.println(toparse+" did not parse.");
	}else{
	    for(int ii = 0; ii < ss.length; ii++){
		System.out.println("remove gradients "+ss[1]+", slices "+ss[3]);
	    }
	}
    }

    public void removeGradient(int gradient){
    }

    public void removeSliceGradient(int slice, int gradient){
    }
}
