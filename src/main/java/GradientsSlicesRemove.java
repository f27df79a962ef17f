import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GradientsSlicesRemove{

    Pattern p = Pattern.compile("(\\d*)(:)(\\d*)");

    public void remove(String toparse){
	// ss holds the whole match and the three groups: the gradients, the colon and the slices.
	Matcher m = p.matcher(toparse.trim());
	String[] ss = m.matches() ? new String[]{m.group(0), m.group(1), m.group(2), m.group(3)} : new String[0];
	if(ss.length != 4){
	    System.out.println(toparse+" did not parse.");
	}else{
	    System.out.println("remove gradients "+ss[1]+", slices "+ss[3]);
	}
    }

    public void removeGradient(int gradient){
    }

    public void removeSliceGradient(int slice, int gradient){
    }
}
