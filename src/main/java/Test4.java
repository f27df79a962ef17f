/**
 * Fills a five-element array with 1 to 5 using post-increment indexing, then prints it.
 */
public class Test4 {
	public static void main(String[] args) {
		int[] a = new int[5];
		int ii;
		ii=0;
		a[ii++] = 1;
		a[ii++] = 2;
		a[ii++] = 3;
		a[ii++] = 4;
		a[ii++] = 5;
		for (ii=0;ii < 5;ii++) {
			System.out.println(a[ii]);
		}
		
	}
}
