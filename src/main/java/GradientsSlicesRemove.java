import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GradientsSlicesRemove{

    Pattern p = Pattern.compile("(\\d*)(:)(\\d*)");

    public void remove(String toparse){
	// Group 1 holds the gradients, group 2 the colon and group 3 the slices.
	Matcher m = p.matcher(toparse.trim());
	if(!m.matches()){
	    System.out.println(toparse+" did not parse.");
	}else{
	    System.out.println("remove gradients "+m.group(1)+", slices "+m.group(3));
	}
    }

    public void removeGradient(int gradient){
    }

    public void removeSliceGradient(int slice, int gradient){
    }
}
