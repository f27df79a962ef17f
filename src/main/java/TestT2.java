/**
 * Runs one fixed numerical case. The constructor calls setupAb to fill the public arrays, passes
 * te_temp and t2_temp to NNLST2.create, then passes b and x to compute. It then prints each
 * strictly positive x entry beside the t2_temp value at the same index. The arrays are shared
 * through fields, so setupAb must run before create, or null arrays would be passed.
 */
public class TestT2 {

   public double te_temp[] = null;
   public double t2_temp[] = null;
   public double b[] = null;
   public double x[] = null;



	/**
	 * The constructor does all the work, so creating the object is enough.
	 */
	public static void main (String args[]) {
		new TestT2 ();
	}

	public TestT2 () {
		System.out.println ("Test::Test()");

                setupAb();

                NNLST2 nnlsobj = new NNLST2();
                // create receives the 32 te_temp values and the 81 t2_temp values, matching the
                // sizes set in setupAb.
                nnlsobj.create(te_temp,t2_temp);

                nnlsobj.compute(b, x);

                // Indexes x and t2_temp together, and both hold 81 entries; zero and negative
                // entries of x are not printed.
                for (int ii=0; ii<x.length; ii++){
                  if (x[ii] > 0.0){
                    System.out.println("" + x[ii] + " " + t2_temp[ii]);
                  }
                }

	}

        private void setupAb(){
          // nte sets the length of both te_temp and b, and nt2 the length of both t2_temp and x,
          // so b lines up with te_temp and x with t2_temp.
          int nte=32;
          int nt2=81;
          te_temp = new double[nte];

          // Counts from 1 so the first value is nonzero: ii=1 gives 0.01 at index 0 and ii=32
          // gives 0.32 at index 31, in steps of 0.01.
          for (int ii=1; ii<=nte; ii++){
            te_temp[ii-1] = ii * 10.0 / 1000.0;
          }

          // x is allocated here, before compute, since the constructor reads results back from
          // this same array afterwards.
          x = new double[nt2];
          t2_temp = new double[nt2];

          // Consecutive values grow by a near-constant factor of about 1.064 (0.015 to 0.0159584),
          // reaching 2.00001 at index 79; index 80 holds 999999.0.
          int ii=0;
          t2_temp[ii++] = 0.015;
          t2_temp[ii++] = 0.0159584;
          t2_temp[ii++] = 0.016978;
          t2_temp[ii++] = 0.0180628;
          t2_temp[ii++] = 0.0192169;
          t2_temp[ii++] = 0.0204447;
          t2_temp[ii++] = 0.021751;
          t2_temp[ii++] = 0.0231407;
          t2_temp[ii++] = 0.0246193;
          t2_temp[ii++] = 0.0261923;
          t2_temp[ii++] = 0.0278658;
          t2_temp[ii++] = 0.0296462;
          t2_temp[ii++] = 0.0315404;
          t2_temp[ii++] = 0.0335556;
          t2_temp[ii++] = 0.0356996;
          t2_temp[ii++] = 0.0379805;
          t2_temp[ii++] = 0.0404072;
          t2_temp[ii++] = 0.042989;
          t2_temp[ii++] = 0.0457357;
          t2_temp[ii++] = 0.0486578;
          t2_temp[ii++] = 0.0517667;
          t2_temp[ii++] = 0.0550743;
          t2_temp[ii++] = 0.0585931;
          t2_temp[ii++] = 0.0623368;
          t2_temp[ii++] = 0.0663197;
          t2_temp[ii++] = 0.0705571;
          t2_temp[ii++] = 0.0750652;
          t2_temp[ii++] = 0.0798614;
          t2_temp[ii++] = 0.0849639;
          t2_temp[ii++] = 0.0903926;
          t2_temp[ii++] = 0.096168;
          t2_temp[ii++] = 0.102312;
          t2_temp[ii++] = 0.10885;
          t2_temp[ii++] = 0.115804;
          t2_temp[ii++] = 0.123203;
          t2_temp[ii++] = 0.131075;
          t2_temp[ii++] = 0.13945;
          t2_temp[ii++] = 0.14836;
          t2_temp[ii++] = 0.157839;
          t2_temp[ii++] = 0.167924;
          t2_temp[ii++] = 0.178653;
          t2_temp[ii++] = 0.190068;
          t2_temp[ii++] = 0.202212;
          t2_temp[ii++] = 0.215132;
          t2_temp[ii++] = 0.228877;
          t2_temp[ii++] = 0.243501;
          t2_temp[ii++] = 0.259059;
          t2_temp[ii++] = 0.275611;
          t2_temp[ii++] = 0.29322;
          t2_temp[ii++] = 0.311955;
          t2_temp[ii++] = 0.331887;
          t2_temp[ii++] = 0.353092;
          t2_temp[ii++] = 0.375652;
          t2_temp[ii++] = 0.399654;
          t2_temp[ii++] = 0.425189;
          t2_temp[ii++] = 0.452356;
          t2_temp[ii++] = 0.481258;
          t2_temp[ii++] = 0.512007;
          t2_temp[ii++] = 0.544721;
          t2_temp[ii++] = 0.579525;
          t2_temp[ii++] = 0.616553;
          t2_temp[ii++] = 0.655946;
          t2_temp[ii++] = 0.697856;
          t2_temp[ii++] = 0.742445;
          t2_temp[ii++] = 0.789882;
          t2_temp[ii++] = 0.84035;
          t2_temp[ii++] = 0.894042;
          t2_temp[ii++] = 0.951165;
          t2_temp[ii++] = 1.01194;
          t2_temp[ii++] = 1.07659;
          t2_temp[ii++] = 1.14538;
          t2_temp[ii++] = 1.21856;
          t2_temp[ii++] = 1.29642;
          t2_temp[ii++] = 1.37925;
          t2_temp[ii++] = 1.46738;
          t2_temp[ii++] = 1.56113;
          t2_temp[ii++] = 1.66088;
          t2_temp[ii++] = 1.767;
          t2_temp[ii++] = 1.8799;
          t2_temp[ii++] = 2.00001;
          t2_temp[ii++] = 999999.0;

          // b reuses ii, reset to 0, and gets one value per te_temp entry; the 32 assignments
          // below fill it exactly.
          b = new double[nte];
          ii=0;
          b[ii++] = 1585;
          b[ii++] = 1389;
          b[ii++] = 1214;
          b[ii++] = 1068;
          b[ii++] = 943;
          b[ii++] = 862;
          b[ii++] = 741;
          b[ii++] = 656;
          b[ii++] = 564;
          b[ii++] = 510;
          b[ii++] = 422;
          b[ii++] = 408;
          b[ii++] = 350;
          b[ii++] = 311;
          b[ii++] = 280;
          b[ii++] = 211;
          b[ii++] = 177;
          b[ii++] = 222;
          b[ii++] = 165;
          b[ii++] = 140;
          b[ii++] = 131;
          b[ii++] = 121;
          b[ii++] = 91;
          b[ii++] = 125;
          b[ii++] = 103;
          b[ii++] = 97;
          b[ii++] = 56;
          b[ii++] = 46;
          b[ii++] = 39;
          b[ii++] = 61;
          b[ii++] = 20;
          b[ii++] = 76;
        }
}
